/*
 * Base screen for binding a phone number. It has a phone field, an SMS code field with a get-code
 * button, a confirm button, and an agreement line with tappable links. initView binds the views,
 * wires clicks and builds the agreement text from the stored Cfg. onClick here only handles the
 * get-code button, so subclasses handle confirm and pass other clicks up. Clearing the phone field
 * also clears the code field, and the agreement links open an in-app PrivacyAgreementFgt when
 * isFromUserCenter is true and a DefaultWebViewDialog otherwise.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.view.webview.DefaultWebViewDialog;
import com.dalrevex.bean.Cfg;
import com.dalrevex.bean.None;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.view.IconEditText;
import com.dalrevex.sdk.view.RichTextClickable;
import com.dalrevex.sdk.view.VerifiedCodeView;

public abstract class BaseBindPhoneFgt extends BasicFgt {
    /**
     * Country calling code sent with every SMS request here and with the bind request in
     * BindPhoneFgt.
     */
    protected final String cnRegion = "86";
    protected IconEditText mIetPhone;
    protected VerifiedCodeView mVerifiedCodeView;
    protected TextView mBtnConfirmLogin;
    protected TextView mTvSchemeLogin;
    protected CheckBox mCbAgreeScheme;
    /**
     * Passed as the SMS type on each get-code request; it stays empty unless a subclass assigns
     * it.
     */
    protected String sendSmsType = "";

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_base_bind_phone");
    }

    @Override
    protected void initView() {
        super.initView();
        mIetPhone = findViewById(Resource.getId(getActivity(), "iet_phone_login"), IconEditText.class);
        mVerifiedCodeView = findViewById(Resource.getId(getActivity(), "vcv_login"), VerifiedCodeView.class);
        mBtnConfirmLogin = findViewById(Resource.getId(getActivity(), "btn_confirm_login"), TextView.class);
        mTvSchemeLogin = findViewById(Resource.getId(getActivity(), "tv_check_scheme_login"), TextView.class);
        mCbAgreeScheme = findViewById(Resource.getId(getActivity(), "cb_agree_scheme"), CheckBox.class);

        // Only the confirm button is registered here. The get-code button is handed this fragment
        // through setOnGetCodeViewClick below, and onClick tells it apart by getButtonId.
        setOnClickListener(mBtnConfirmLogin);

        mTvSchemeLogin.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);

        Cfg cfg = ConfigStorage.getCfg();
        mTvSchemeLogin.setText(getClickSpan(cfg));

        // LinkMovementMethod is what lets the clickable spans receive taps; without it the
        // agreement text would only display.
        mTvSchemeLogin.setMovementMethod(LinkMovementMethod.getInstance());
        mTvSchemeLogin.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明色

        mVerifiedCodeView.setOnGetCodeViewClick(this);

        mIetPhone.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the phone number also wipes any entered code, so a code typed for the
                // old number does not remain after the field is cleared.
                if (TextUtils.isEmpty(s.toString())) {
                    mVerifiedCodeView.getEditText().setText("");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // An empty phone shows a hint and sends nothing. The countdown starts only in the success
        // callback, so a failed send does not start it.
        if (v.getId() == mVerifiedCodeView.getButtonId()) {
            if (mIetPhone.emptyContent()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_phone"));
            } else {
                UnionHttpApi.sendSms(getActivity(),
                        cnRegion,
                        mIetPhone.getContent(),
                        sendSmsType,
                        new DispatcherWithLoading<>(activity, new DispatcherSuccess<None>() {
                            @Override
                            public void onSuccess(String message, None none) {
                                mVerifiedCodeView.startCountdown();
                            }
                        }));
            }
        }
    }

    /**
     * 动态设置协议链接
     */
    private CharSequence getClickSpan(final Cfg cfg) {
        // All four strings come from resources. The three parts are located inside schemeStr with
        // indexOf, which finds the first occurrence of each.
        String serviceAgreement = getString(Resource.getStringId(getActivity(), "union_service_agreement"));

        String privacyAgreement = getString(Resource.getStringId(getActivity(), "union_privacy_agreement"));

        String readAndAgree = getString(Resource.getStringId(getActivity(), "union_read_and_agree"));

        String schemeStr = getString(Resource.getStringId(getActivity(), "union_agree_scheme"));

        SpannableString ss = new SpannableString(schemeStr);

        // Tapping the read-and-agree words toggles the checkbox, so the words act as part of the
        // checkbox.
        View.OnClickListener readClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCbAgreeScheme.setChecked(!mCbAgreeScheme.isChecked());
            }
        };

        // Does nothing when cfg is null or has no service URL. Inside the user center the page is
        // pushed as a fragment with a fixed title; elsewhere it opens in a dialog.
        View.OnClickListener serviceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cfg != null && !TextUtils.isEmpty(cfg.getTeamOfServiceUrl())) {
                    if (getArguments() != null && getArguments().getBoolean("isFromUserCenter")) {
                        PrivacyAgreementFgt privacyAgreementFragment = new PrivacyAgreementFgt();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromUserCenter", true);
                        bundle.putString("url", cfg.getTeamOfServiceUrl());
                        bundle.putString("title", "服务条款");
                        privacyAgreementFragment.setArguments(bundle);
                        startSettingsFragment(privacyAgreementFragment);
                    } else {
                        DefaultWebViewDialog dialog = new DefaultWebViewDialog(getActivity(), cfg.getTeamOfServiceUrl());
                        dialog.show();
                    }
                }
            }
        };

        // Same flow as the service link, using the privacy URL and its own title.
        View.OnClickListener privacyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cfg != null && !TextUtils.isEmpty(cfg.getPrivacyAgreementUrl())) {
                    if (getArguments() != null && getArguments().getBoolean("isFromUserCenter")) {
                        PrivacyAgreementFgt privacyAgreementFragment = new PrivacyAgreementFgt();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromUserCenter", true);
                        bundle.putString("url", cfg.getPrivacyAgreementUrl());
                        bundle.putString("title", "隐私协议");
                        privacyAgreementFragment.setArguments(bundle);
                        startSettingsFragment(privacyAgreementFragment);
                    } else {
                        DefaultWebViewDialog dialog = new DefaultWebViewDialog(getActivity(), cfg.getPrivacyAgreementUrl());
                        dialog.show();
                    }
                }
            }
        };

        // This span starts at the read-and-agree text and ends one character past it, and it is
        // drawn in the hint color.
        ss.setSpan(new RichTextClickable(getActivity(), readClickListener)
                        .setTextColor(Resource.getColor(getActivity(), "hint_text_color_d0d0d0")),
                schemeStr.indexOf(readAndAgree), schemeStr.indexOf(readAndAgree) + readAndAgree.length() + 1,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The two outer spans widen each link by one character on both sides, so taps just beside
        // the words also hit it; the underlined spans added next cover the exact text. For
        // example, text starting at index 10 with length 6 gets an outer span over 9 to 17 and an
        // underlined span over 10 to 16, both calling the same listener.
        ss.setSpan(new RichTextClickable(getActivity(), serviceClickListener), schemeStr.indexOf(serviceAgreement) - 1, schemeStr.indexOf(serviceAgreement) + serviceAgreement.length() + 1,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RichTextClickable(getActivity(), privacyClickListener), schemeStr.indexOf(privacyAgreement) - 1, schemeStr.indexOf(privacyAgreement) + privacyAgreement.length() + 1,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RichTextClickable(getActivity(), serviceClickListener).setShowUnderline(true), schemeStr.indexOf(serviceAgreement), schemeStr.indexOf(serviceAgreement) + serviceAgreement.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RichTextClickable(getActivity(), privacyClickListener).setShowUnderline(true), schemeStr.indexOf(privacyAgreement), schemeStr.indexOf(privacyAgreement) + privacyAgreement.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

}
