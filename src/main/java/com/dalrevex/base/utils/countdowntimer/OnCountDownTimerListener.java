package com.dalrevex.base.utils.countdowntimer;

/**
 * Callbacks of {@link CountDownTimerSupport}, all on the main thread.
 */
public interface OnCountDownTimerListener {

    void onTick(long millisUntilFinished);

    void onFinish();

    void onCancel();
}
