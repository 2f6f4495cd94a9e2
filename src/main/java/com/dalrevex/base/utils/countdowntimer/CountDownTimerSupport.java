/*
 * Counts down on the main looper with one Runnable that re-posts itself until an absolute deadline
 * on the uptime clock passes. A state of idle, running or paused gates every entry point. The time
 * left is kept in mMillisUntilFinished, so resume continues where pause stopped. Finish, stop and
 * reset put the full time back, so the next start runs whole.
 */
package com.dalrevex.base.utils.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down timer on the main looper that can be paused, resumed, stopped, reset and started
 * again after it finishes.
 */
public class CountDownTimerSupport {

    private static final int IDLE = 0;
    private static final int RUNNING = 1;
    private static final int PAUSED = 2;

    private final long mMillisInFuture;
    private final long mCountDownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnCountDownTimerListener mListener;
    private long mMillisUntilFinished;
    private long mStopTimeInFuture;
    private int mState = IDLE;
    /**
     * Only stored and returned; the timer itself never reads it.
     */
    private boolean mShowRN;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // A tick that was already queued when pause or stop ran ends here.
            if (mState != RUNNING) {
                return;
            }
            long left = mStopTimeInFuture - SystemClock.uptimeMillis();
            if (left <= 0) {
                // State and full time are reset before onFinish, so the listener can call start
                // again from inside the callback.
                mState = IDLE;
                mMillisUntilFinished = mMillisInFuture;
                if (mListener != null) {
                    mListener.onFinish();
                }
                return;
            }
            if (mListener != null) {
                mListener.onTick(left);
            }
            // Checked again because onTick may have paused or stopped the timer.
            if (mState == RUNNING) {
                // The next tick waits at most one interval and never past the deadline. With
                // 60000/60000, the first tick fires at once with 60000 left and the next fires at
                // the deadline and finishes.
                mHandler.postDelayed(this, Math.min(left, mCountDownInterval));
            }
        }
    };

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
        mMillisUntilFinished = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mListener = listener;
    }

    /**
     * Starts counting down the time left (the full time after construction, reset, stop or finish).
     */
    public void start() {
        if (mState == RUNNING) {
            return;
        }
        run(mMillisUntilFinished);
    }

    public void pause() {
        if (mState != RUNNING) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        // Clamped at 0, so a pause at or after the deadline makes resume finish on its first tick.
        mMillisUntilFinished = Math.max(0, mStopTimeInFuture - SystemClock.uptimeMillis());
        mState = PAUSED;
    }

    public void resume() {
        if (mState != PAUSED) {
            return;
        }
        run(mMillisUntilFinished);
    }

    /**
     * Cancels the count and calls onCancel when it was running or paused.
     */
    public void stop() {
        boolean active = mState != IDLE;
        cancel();
        if (active && mListener != null) {
            mListener.onCancel();
        }
    }

    /**
     * Cancels the count without a callback; the next start runs the full time.
     */
    public void reset() {
        cancel();
    }

    public boolean isShowRN() {
        return mShowRN;
    }

    public void setShowRN(boolean showRN) {
        mShowRN = showRN;
    }

    private void run(long millis) {
        mState = RUNNING;
        mStopTimeInFuture = SystemClock.uptimeMillis() + millis;
        // Dropping any queued tick before posting keeps a single tick chain.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    private void cancel() {
        mHandler.removeCallbacks(mTick);
        mState = IDLE;
        mMillisUntilFinished = mMillisInFuture;
    }
}
