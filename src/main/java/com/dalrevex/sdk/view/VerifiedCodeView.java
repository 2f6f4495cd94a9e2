/*
 * A compound view with a code input and a get-code button, inflated by resource name from both
 * constructors. The caller sets the click listener, sends the code request and calls
 * startCountdown when it succeeds. The countdown disables the button and writes the remaining
 * seconds into it every second. When the countdown ends or stopCountdown is called, the button is
 * enabled again and its label restored. Only one timer exists at a time, held in mCountDownTimer,
 * and it is cancelled when the view leaves its window.
 */
package com.dalrevex.sdk.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;

/**
 * 短信验证码输入框 + “获取验证码”按钮；发送成功后按钮倒计时 60 秒，期间不可点击
 */
public class VerifiedCodeView extends LinearLayout {

    private static final long COUNTDOWN_MILLIS = 60 * 1000L;

    private EditText mEtCode;
    private TextView mBtnGetCode;
    private CountDownTimer mCountDownTimer;

    public VerifiedCodeView(Context context) {
        super(context);
        init(context);
    }

    public VerifiedCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(Resource.getLayout(context, "union_view_verified_code"), this);
        mEtCode = findViewById(Resource.getId(context, "et_vcv_code"));
        mBtnGetCode = findViewById(Resource.getId(context, "tv_vcv_get_code"));
    }

    /**
     * 监听收到的是按钮本身，调用方用 getButtonId() 区分
     */
    public void setOnGetCodeViewClick(View.OnClickListener listener) {
        mBtnGetCode.setOnClickListener(listener);
    }

    public int getButtonId() {
        return mBtnGetCode.getId();
    }

    public boolean emptyContent() {
        return TextUtils.isEmpty(getContent());
    }

    public String getContent() {
        // The text is trimmed, so input that is only whitespace counts as empty in emptyContent.
        return mEtCode.getText().toString().trim();
    }

    public void setContent(String content) {
        mEtCode.setText(content);
    }

    public EditText getEditText() {
        return mEtCode;
    }

    public void startCountdown() {
        // Any running timer is cancelled first, so two timers never write to the button at once.
        stopCountdown();
        mBtnGetCode.setEnabled(false);
        mCountDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The value is rounded up: with 59 600 ms left, 59.6 becomes 60, so the label
                // counts down from 60 instead of skipping to 59.
                mBtnGetCode.setText(Resource.getStringValue(getContext(), "union_vcv_countdown",
                        (int) Math.ceil(millisUntilFinished / 1000.0)));
            }

            @Override
            public void onFinish() {
                // Cleared before resetButton, so a later stopCountdown finds no timer to cancel.
                mCountDownTimer = null;
                resetButton();
            }
        };
        mCountDownTimer.start();
    }

    public void stopCountdown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // The button is reset even when no timer was running, so stopCountdown always leaves it
        // clickable.
        resetButton();
    }

    private void resetButton() {
        mBtnGetCode.setEnabled(true);
        mBtnGetCode.setText(Resource.getStringValue(getContext(), "union_vcv_get_code"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer is only cancelled here; the button is not reset because the view is leaving
        // its window.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
