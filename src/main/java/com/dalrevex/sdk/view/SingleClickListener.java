/*
 * Wraps a click listener and drops repeat clicks on the same view id that come within 500 ms of
 * the last accepted one.
 */
package com.dalrevex.sdk.view;

import android.view.View;

/**
 * 双击防护点击listener
 */
public class SingleClickListener implements View.OnClickListener{

    private static final long DEF_TIME = 500;
    private long mLastClickTime;
    public int mLastClickViewId = 0;

    private View.OnClickListener mClickListener;
    public SingleClickListener(View.OnClickListener l) {
        mClickListener = l;
    }

    @Override
    public void onClick(View v) {
        final long currentTime = System.currentTimeMillis();
        // A different view id always passes. On the same id, clicks at 0, 300 and 600 ms are
        // accepted, dropped (300 is not over 500) and accepted.
        if (mLastClickViewId != v.getId() || currentTime - mLastClickTime > DEF_TIME) {
            //设置短类型时间的值
            mLastClickTime = currentTime;
            mLastClickViewId = v.getId();
            mClickListener.onClick(v);
        }
    }

}
