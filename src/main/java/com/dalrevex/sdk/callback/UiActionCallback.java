package com.dalrevex.sdk.callback;

/**
 * The screen's own clean-up, run after a login / pay / bind / real-name result has been handled.
 */
public interface UiActionCallback {
    void action();
}
