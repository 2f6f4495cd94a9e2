/*
 * Stand-in for the ShanYan one-key login SDK's com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener (outside code):
 * the open-auth-page result callback, code plus a JSON text.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
