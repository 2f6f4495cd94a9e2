package com.dalrevex.interfaces;

/**
 * Steps of loading an ad.
 */
public interface AdLoadListener {
    void onAdLoadStart();

    void onAdLoadSuccess(String identify);

    void onAdLoadFail(String reason);
}
