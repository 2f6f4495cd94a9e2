/*
 * Stand-in for the ShanYan one-key login SDK's com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener (outside code):
 * the one-key login result callback, code plus a JSON text.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
