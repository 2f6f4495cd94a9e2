/*
 * Drives the login heartbeat with a CountDownTimerSupport whose length and tick interval are both
 * 60 s. Each time the count runs out, onFinish sends one heartbeat request and starts the same
 * timer again, which gives one beat a minute. pause and resume keep the time left across the
 * background. stop drops the timer, so no further beat is sent until start is called again.
 */
package com.dalrevex.base.utils;

import android.content.Context;
import android.util.Log;

import com.dalrevex.base.utils.countdowntimer.CountDownTimerSupport;
import com.dalrevex.base.utils.countdowntimer.OnCountDownTimerListener;
import com.dalrevex.bean.None;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.network.UnionHttpApi;

/**
 * Singleton that sends a heartbeat to the server every 60 s while logged in. Paused in the
 * background, resumed in the foreground, stopped at logout and destroy.
 */
public class HeartBeatCDTManager implements OnCountDownTimerListener {

    private static final String TAG = "HeartBeatCDTManager";
    private static final long INTERVAL = 60000L;
    private static HeartBeatCDTManager INSTANCE;
    /**
     * Application context, so the singleton never holds an activity between beats.
     */
    private Context mContext;
    private CountDownTimerSupport mCDTimer;

    private HeartBeatCDTManager() {
    }

    public static HeartBeatCDTManager getInstance() {
        if (INSTANCE == null) {
            synchronized (HeartBeatCDTManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HeartBeatCDTManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Starts (or restarts) the beats; the first one goes 60 s from now.
     */
    public void start(Context context) {
        // Stopping any earlier timer first keeps a single beat loop. Its onCancel only logs
        // "stop".
        stop();
        mContext = context.getApplicationContext();
        mCDTimer = new CountDownTimerSupport(INTERVAL, INTERVAL);
        mCDTimer.setOnCountDownTimerListener(this);
        mCDTimer.start();
        Log.d(TAG, "start");
    }

    public void pause() {
        if (mCDTimer != null) {
            mCDTimer.pause();
        }
    }

    public void resume() {
        if (mCDTimer != null) {
            mCDTimer.resume();
        }
    }

    public void stop() {
        if (mCDTimer != null) {
            mCDTimer.stop();
            // Cleared so that pause, resume and onFinish after a stop find no timer and do
            // nothing.
            mCDTimer = null;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "heartBeat");
        // The result is only logged; a failed or erroring beat does not end the loop.
        UnionHttpApi.heartBeat(mContext, new DispatcherCallback<None>() {

            @Override
            public void onSuccess(String message, None data) {
                Log.d(TAG, "heartBeat onSuccess");
            }

            @Override
            public void onFailure(int code, String message) {
                Log.d(TAG, "heartBeat onFailure: " + code + " " + message);
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "heartBeat onError: " + e);
            }
        });
        // At finish the timer is already idle with its full 60 s restored, so start arms the next
        // beat. The null check skips this once the beats have been stopped.
        if (mCDTimer != null) {
            mCDTimer.start();
        }
    }

    @Override
    public void onCancel() {
        Log.d(TAG, "stop");
    }
}
