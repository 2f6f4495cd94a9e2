/*
 * Stand-in for an ad network (outside code) behind UnionSDK.loadAd / showAd. It loads and "plays" at once
 * on the UI thread, reporting through the project's own listeners; the reward is the one the game passed.
 * An empty ad identify fails.
 */
package com.dalrevex.stub.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dalrevex.interfaces.AdDisplayListener;
import com.dalrevex.interfaces.AdLoadListener;

public class StubAdNetwork {
    private static final String TAG = "StubAdNetwork";

    public static void load(Activity activity, final String identify, final AdLoadListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "load " + identify);
                listener.onAdLoadStart();
                if (TextUtils.isEmpty(identify)) {
                    listener.onAdLoadFail("广告位为空");
                } else {
                    listener.onAdLoadSuccess(identify);
                }
            }
        });
    }

    public static void show(Activity activity, final String identify, final String reward, final AdDisplayListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "show " + identify + " reward=" + reward);
                if (TextUtils.isEmpty(identify)) {
                    listener.onAdPlayFailed("广告位为空");
                    return;
                }
                listener.onAdPlayStart();
                listener.onAdPlayReward(reward);
                listener.onAdPlayEnd();
                listener.onAdPlayClosed();
            }
        });
    }
}
