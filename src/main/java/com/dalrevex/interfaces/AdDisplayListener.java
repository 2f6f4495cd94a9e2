/*
 * Callbacks for each stage of playing an ad; a failure and a reward pass their detail as a string.
 */
package com.dalrevex.interfaces;

/**
 * Steps of showing an ad.
 */
public interface AdDisplayListener {
    void onAdPlayStart();

    void onAdPlayEnd();

    void onAdPlayFailed(String reason);

    void onAdPlayClosed();

    void onAdPlayClicked();

    void onAdPlayReward(String rewardInfo);
}
