/*
 * Receives SDK init and phone pre-fetch results from ShanYanSDKApi.
 */
package com.dalrevex.sdk.ui.login.shanyan.callback;

public interface ShanYanCallback {
    void onSuccess(String result);
    void onFailure(int code, String errorInfo);
    void onError(Exception e);
}
