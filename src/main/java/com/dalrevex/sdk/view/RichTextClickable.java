/*
 * ClickableSpan that forwards clicks to the given listener. It draws its text with a color and
 * underline set through chainable setters, which are read each time the span is drawn.
 */
package com.dalrevex.sdk.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalrevex.base.reflection.Resource;

/**
 * 富文本
 */
public class RichTextClickable extends ClickableSpan implements View.OnClickListener {
    private final View.OnClickListener mListener;
    private boolean mShowUnderline;
    /**
     * A color resource id passed to ContextCompat.getColor, not a color value. 0 means the
     * "button_text_color_d24a58" resource is used instead.
     */
    private int mTextColor;

    private Context context;

    public RichTextClickable(Context context,View.OnClickListener l) {
        mListener = l;
        this.context = context;

    }

    /**
     * 修改文字颜色
     * */
    public RichTextClickable setTextColor(int textColor){
        mTextColor = textColor;
        return this;
    }

    /**
     * 修改文字有无下划线
     * */
    public RichTextClickable setShowUnderline(boolean showUnderline){
        mShowUnderline = showUnderline;
        return this;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(widget);
    }

    /**
     * 重写父类方法，设置文字颜色和是否显示下划线
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(context, mTextColor==0? Resource.getColor(context,"button_text_color_d24a58") : mTextColor));
        ds.setUnderlineText(mShowUnderline);
    }
}
