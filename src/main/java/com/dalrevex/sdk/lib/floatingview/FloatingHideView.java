/*
 * A bottom strip shown while the floating ball is dragged. It switches between two backgrounds and
 * two hint texts depending on whether the ball is inside it. The constructor sets 80dp-high layout
 * params and starts in the outside state. After that, updateHideView redraws only when the
 * inside/outside state actually flips.
 */
package com.dalrevex.sdk.lib.floatingview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrevex.sdk.lib.floatingview.utils.ScreenUtils;

/**
 * 拖动悬浮球时屏幕底部显示的隐藏区域，悬浮球进入区域时高亮
 */
public class FloatingHideView extends FrameLayout {

    private final TextView mTvHide;
    private boolean mInHideZone = false;

    public FloatingHideView(Context context) {
        super(context);
        // 先设置默认布局参数（高 80dp），加入 WindowManager 前也能读取高度
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 80f)));
        mTvHide = new TextView(context);
        mTvHide.setTextColor(Color.WHITE);
        mTvHide.setTextSize(14);
        addView(mTvHide, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Sets both the initial look and mInHideZone, so the first updateHideView(false) is a
        // no-op.
        showState(false);
    }

    /**
     * @param inHideZone 悬浮球是否在隐藏区域内
     */
    public void updateHideView(boolean inHideZone) {
        // Drag events arrive many times per second, and this guard skips resetting the colour and
        // text when nothing changed.
        if (mInHideZone == inHideZone) {
            return;
        }
        showState(inHideZone);
    }

    private void showState(boolean inHideZone) {
        // The flag is updated here rather than in updateHideView so that the constructor's call
        // also initialises it.
        mInHideZone = inHideZone;
        if (inHideZone) {
            setBackgroundColor(Color.parseColor("#CCD24A58"));
            mTvHide.setText("松手隐藏悬浮球");
        } else {
            setBackgroundColor(Color.parseColor("#99000000"));
            mTvHide.setText("拖到此处隐藏悬浮球");
        }
    }
}
