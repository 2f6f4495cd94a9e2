/*
 * Stand-in for the ShanYan one-key login SDK's com.chuanglan.shanyan_sdk.listener.InitListener (outside code):
 * the init result callback, code plus a JSON text.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
