/*
 * Text field that shows a clear icon at its right edge only while it is focused, holds text and is
 * enabled; tapping that icon empties the field. Its own focus and text-change callbacks both go
 * through setClearIconVisible, which swaps only the right compound drawable. It also offers a
 * horizontal shake animation and a one-way switch that turns the icon off for good.
 */
package com.dalrevex.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;

public class ClearEditText extends ContainsEmojiEditText implements View.OnFocusChangeListener, TextWatcher {

    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;
    /**
     * Once this is false, setClearIconVisible always hides the icon; no shown code sets it back to
     * true.
     */
    private boolean enable = true;
    private Context mContext;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // Index 2 is the right drawable from XML, which is kept as the icon; if it is absent, a
        // fallback is loaded by resource name.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(Resource.getDrawable(mContext, "union_icon_close"));
        }
        int drawableWidth = Utils.getPixelsFromDp(mContext, 10);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set here;
        // they form a 10 dp square.
        mClearDrawable.setBounds(0, 0, drawableWidth, drawableWidth);
        // Starts hidden, even when XML supplied the drawable.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right drawable means the icon is currently shown, so a hidden icon never
        // clears text.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit zone spans the icon's intrinsic width and ends at the right padding; for
                // example, width 300, padding 20 and intrinsic width 30 give 250 < x < 280.
                boolean isInnerWidth = event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isInnerWidth) {
                    // Emptying the text fires onTextChanged, which hides the icon; the event still
                    // goes to super, so normal cursor handling runs.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        // The disabled state overrides any request to show the icon.
        visible = !enable ? false : visible;
        Drawable right = visible ? mClearDrawable : null;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        // The 12 is in pixels and is applied on every call, whether the icon is shown or not.
        setCompoundDrawablePadding(12);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Also fires without focus, for example on setText; the icon shows only while focused.
        setClearIconVisible(hasFocus() && s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @SuppressWarnings("deprecation")
    public void setShakeAnimation() {
        this.setAnimation(shakeAnimation(5));
    }

    /**
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下
     */
    public static Animation shakeAnimation(int counts) {
        // The cycle interpolator swings the 10 px offset back and forth counts times within the
        // 1000 ms duration, so 5 gives five shakes in one second.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public void setClearEditTextDisable() {
        // Hides the icon at once, in addition to blocking any later show.
        enable = false;
        setClearIconVisible(false);
    }
}
