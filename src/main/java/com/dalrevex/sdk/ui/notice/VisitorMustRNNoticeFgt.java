/*
 * Notice that stops a guest player until they verify their real name. It shows the message from
 * the arguments, offers switching account or opening the real-name form, and has no left header
 * button. The public static isShowing flag is set when the view is built and cleared in onDestroy,
 * so code elsewhere can check whether this notice is up.
 */
package com.dalrevex.sdk.ui.notice;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.ui.realname.PayRealNameFgt;

/**
 * 游客必须实名弹窗
 */
public class VisitorMustRNNoticeFgt extends BasicNoticeFgt {

    /**
     * Shared by all instances: true from initView until onDestroy.
     */
    public static boolean isShowing = false;

    @Override
    protected void initView() {
        super.initView();
        // Starts as an empty string, so the endsWith check below works when no message argument is
        // given.
        String content = "";
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("message"))) {
            content = getArguments().getString("message");
        }

        TextView contentTV = findViewById(Resource.getId(getContext(), "tv_text_content"), TextView.class);
        // Example: for a 10-character message ending in "实名认证。", the span runs from 10-4-1=5 to 9.
        // That colours indices 5 to 8 and leaves the closing full stop at index 9 uncoloured.
        if (content.endsWith("实名认证。")) {
            String keyMsg = "实名认证";
            SpannableString sStr = new SpannableString(content);
            // The colour is read by name as a string resource and parsed by Color.parseColor.
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(Resource.getColorValue(getContext(), "button_text_color_d24a58")));
            sStr.setSpan(span, sStr.length() - keyMsg.length() - 1, sStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentTV.setText(sStr);
        } else {
            contentTV.setText(content);
        }
        contentTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The shared notice layout's left and right buttons become switch account and verify.
        TextView switchAccountTV = findViewById(Resource.getId(getContext(), "btn_left"), TextView.class);
        TextView realNameTV = findViewById(Resource.getId(getContext(), "btn_right"), TextView.class);
        switchAccountTV.setText(Resource.getStringId(getContext(), "union_switch_account"));
        realNameTV.setText(Resource.getStringId(getContext(), "union_verified_title"));
        setOnClickListener(switchAccountTV);
        setOnClickListener(realNameTV);
        isShowing = true;
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == Resource.getId(getActivity(), "btn_left")) {
            // The notice is popped before the login flow restarts.
            popFragmentFromStack();
            UnionApi.getInstance().startLogin();
        } else if (viewId == Resource.getId(getActivity(), "btn_right")) {
            //登录完成实名认证
            UnionApi.SWITCH_ACCOUNT_MODE = false;
            // Switch-account mode is cleared first. The real-name form opens through startFragment
            // with its close button shown, and this notice is not popped here.
            PayRealNameFgt fgt = new PayRealNameFgt();
            Bundle bundle = new Bundle();
            bundle.putBoolean("showCloseBtn", true);
            fgt.setArguments(bundle);
            startFragment(fgt);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the base teardown, once the notice is gone.
        isShowing = false;
    }

    @Override
    public boolean hideLeftButton() {
        //不允许返回
        return true;
    }
}
