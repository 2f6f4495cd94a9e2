package com.dalrevex.sdk.callback;

/**
 * Called on the main thread when a QueryOrderManager timer runs out.
 */
public interface OnCountDownTimerCallback {
    void onFinish();
}
