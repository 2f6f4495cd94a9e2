/*
 * A rounded horizontal bar showing a percentage. setProgress clamps the value to 0-100 and asks
 * for a redraw. onDraw paints a full-width grey track and then a coloured bar over it, sharing one
 * RectF. The bar's width is the padded width times progress / 100, and both shapes use a corner
 * radius of half the height.
 */
package com.dalrevex.sdk.lib.moos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条（0-100），用于更新包下载进度
 */
public class HorizontalProgressView extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress = 0;

    public HorizontalProgressView(Context context) {
        this(context, null);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.parseColor("#E5E5E5"));
        mProgressPaint.setColor(Color.parseColor("#D24A58"));
    }

    /**
     * @param progress 百分比 0-100
     */
    public void setProgress(float progress) {
        // Out-of-range input is clamped: 120 draws as 100 and -5 as 0. invalidate then schedules
        // onDraw.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A radius of half the height gives both bars fully rounded ends.
        float radius = height / 2;
        mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        canvas.drawRoundRect(mRect, radius, radius, mTrackPaint);
        // Only the right edge changes from the track's rect. Example: width 200, left padding 10
        // and progress 25 give right = 10 + 50 = 60.
        mRect.right = getPaddingLeft() + width * mProgress / 100;
        canvas.drawRoundRect(mRect, radius, radius, mProgressPaint);
    }
}
