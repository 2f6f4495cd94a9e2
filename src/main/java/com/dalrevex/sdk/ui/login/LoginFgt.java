/*
 * The login host page. initData builds the list of login options from what is available. The
 * options show in a one-row grid, and the chosen option's page opens as a child. selectLoginType
 * is the single entry point for both the initial choice and taps. It keeps exactly one regular
 * option selected, while one-key login bypasses selection and opens the carrier auth page
 * directly. The agreement text is made of clickable spans built from config URLs. The checkbox
 * gates one-key login here and is read by the child pages.
 */
package com.dalrevex.sdk.ui.login;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.base.view.webview.DefaultWebViewDialog;
import com.dalrevex.bean.Cfg;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.network.storage.ConfigStorage;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.adapter.LoginTypeItemAdapter;
import com.dalrevex.sdk.bean.LoginTypeInfo;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.RecycleItemClickListener;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.ui.login.shanyan.ShanYanSDKApi;
import com.dalrevex.sdk.ui.login.shanyan.callback.LoginCallback;
import com.dalrevex.sdk.view.RichTextClickable;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录主页面：协议勾选、登录方式列表，选中的登录方式页面放在 fl_login_main 中
 * 子页面通过 getParentFragment() 读取 mCbAgreeScheme
 */
public class LoginFgt extends BasicFgt implements RecycleItemClickListener {

    private static final String TAG = "LoginFgt";

    /**
     * Toggled by the box itself and by tapping the read-and-agree span; it must be checked before
     * one-key login starts.
     */
    protected CheckBox mCbAgreeScheme;
    private TextView mTvSchemeLogin;
    private RecyclerView mRvLoginType;
    private LoginTypeItemAdapter mLoginTypeItemAdapter;
    /**
     * Filled once in initData; its order sets both the grid columns and the default option, which
     * is entry 0.
     */
    private final List<LoginTypeInfo> mLoginTypeList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        // The layout is looked up by name at runtime through Resource, so a renamed layout file
        // fails only when the page opens.
        return Resource.getLayout(getActivity(), "union_view_login_main");
    }

    /**
     * 返回按钮只在切换账号模式下显示（见 BasicFgt.initView）
     */
    @Override
    public boolean hideLeftButton() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        mCbAgreeScheme = findViewById(Resource.getId(getActivity(), "cb_agree_scheme"), CheckBox.class);
        mTvSchemeLogin = findViewById(Resource.getId(getActivity(), "tv_check_scheme_login"), TextView.class);
        mRvLoginType = findViewById(Resource.getId(getActivity(), "rv_login_type"), RecyclerView.class);

        mTvSchemeLogin.setTypeface(Typeface.SANS_SERIF, Typeface.ITALIC);
        // 配置为空时仍显示协议文字，点击无反应
        mTvSchemeLogin.setText(getClickSpan(ConfigStorage.getCfg()));
        // ClickableSpan taps only fire with LinkMovementMethod. The transparent highlight hides
        // the pressed-span background.
        mTvSchemeLogin.setMovementMethod(LinkMovementMethod.getInstance());
        mTvSchemeLogin.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void initData() {
        super.initData();
        // Account and fast register are always first, one-key and WeChat are added only when
        // available, and visitor comes last. With both optional options off there are 3 entries.
        mLoginTypeList.add(new LoginTypeInfo("union_login_type_account", "账号登录", Constants.ConstantType.LOGIN_TYPE_ITEM_ACCOUNT));
        mLoginTypeList.add(new LoginTypeInfo("union_login_type_fast_register", "快速注册", Constants.ConstantType.LOGIN_TYPE_ITEM_FAST_REGISTER));
        if (oneKeyLoginEnable()) {
            mLoginTypeList.add(new LoginTypeInfo("union_login_type_phone_shanyan", "一键登录", Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE_SHANYAN));
        }
        if (UnionApi.getInstance().wXLoginEnable(activity)) {
            mLoginTypeList.add(new LoginTypeInfo("union_login_type_wechat", "微信登录", Constants.ConstantType.LOGIN_TYPE_ITEM_WECHAT));
        }
        mLoginTypeList.add(new LoginTypeInfo("union_login_type_visitor", "游客登录", Constants.ConstantType.LOGIN_TYPE_ITEM_VISITOR_LOGIN));

        mLoginTypeItemAdapter = new LoginTypeItemAdapter(activity, Resource.getLayout(activity, "union_view_login_type_item"), mLoginTypeList, this);
        // The span count equals the number of options, so all of them sit in a single row.
        mRvLoginType.setLayoutManager(new GridLayoutManager(activity, mLoginTypeList.size()));
        mRvLoginType.setAdapter(mLoginTypeItemAdapter);

        // 未传或不可用的 switchLoginType（包括一键登录）默认打开账号登录
        int switchLoginType = getArguments() != null ? getArguments().getInt("switchLoginType") : 0;
        // Example: if WeChat is requested but WeChat login is off, nothing matches and the account
        // page (entry 0) opens.
        LoginTypeInfo firstType = mLoginTypeList.get(0);
        for (LoginTypeInfo info : mLoginTypeList) {
            // One-key is skipped because choosing it would launch the auth page straight away
            // instead of showing a child page.
            if (info.getType() == switchLoginType && info.getType() != Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE_SHANYAN) {
                firstType = info;
            }
        }
        selectLoginType(firstType);
    }

    @Override
    public void onClick(int position) {
        // The adapter's position maps directly onto mLoginTypeList, since the adapter was built
        // from that list.
        selectLoginType(mLoginTypeItemAdapter.getItem(position));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(activity, "btn_header_back")) {
            // 切换账号时可返回，关闭登录页，仍保持原账号
            UnionApi.SWITCH_ACCOUNT_MODE = false;
            popFragmentFromStack();
        }
    }

    private void selectLoginType(LoginTypeInfo info) {
        // One-key is never marked selected, so every tap on it opens the auth page again.
        if (info.getType() == Constants.ConstantType.LOGIN_TYPE_ITEM_PHONE_SHANYAN) {
            // 一键登录没有子页面，直接拉起授权页
            startOneKeyLogin();
            return;
        }
        // A repeat tap on the current option is ignored, so its child page is not rebuilt and any
        // input is kept.
        if (info.isSelected()) {
            return;
        }
        for (LoginTypeInfo item : mLoginTypeList) {
            // Clears every other entry by identity, leaving exactly one regular option selected.
            item.setSelected(item == info);
        }
        mLoginTypeItemAdapter.notifyDataSetChanged();
        startLoginFragment(obtainFragmentByType(info.getType()));
    }

    private Fragment obtainFragmentByType(int type) {
        // The default covers the account type and any type without its own page.
        switch (type) {
            case Constants.ConstantType.LOGIN_TYPE_ITEM_FAST_REGISTER:
                return new FastRegisterFgt();
            case Constants.ConstantType.LOGIN_TYPE_ITEM_VISITOR_LOGIN:
                return new VisitorLoginFgt();
            case Constants.ConstantType.LOGIN_TYPE_ITEM_WECHAT:
                return new WxLoginFgt();
            default:
                return new AccountLoginFgt();
        }
    }

    /**
     * 与 UnionApi.startLogin 的判断一致
     */
    private boolean oneKeyLoginEnable() {
        // Every condition must hold. A null config yields false before isCanPhoneLogin is read.
        return ShanYanSDKApi.getInstance().enable(activity) && ConfigStorage.getCfg() != null
                && ConfigStorage.getCfg().isCanPhoneLogin() && UnionApi.getPhoneInfoState;
    }

    private void startOneKeyLogin() {
        // Checked before the HUD is shown, so a refusal leaves no spinner behind.
        if (!mCbAgreeScheme.isChecked()) {
            Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_agree"));
            return;
        }
        // 授权页状态回调时关闭
        ProgressHUD.show(activity);
        ShanYanSDKApi.getInstance().openLoginAuth(activity, new LoginCallback() {
            @Override
            public void onLoginSuccess(String result, UnionUser user) {
                // Passing true means this is an existing account, so doLoginSuccess starts the
                // anti-addiction reports now.
                CallbackManager.getInstance().doLoginSuccess(activity, true, new UiActionCallback() {
                    @Override
                    public void action() {
                        // Closes the carrier auth page first and then the host activity.
                        // getActivity is null if this page is already detached.
                        ShanYanSDKApi.getInstance().finishAuthActivity();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public void onLoginFailure(int code, String error) {
                Log.d(TAG, "一键登录失败：" + code + "，" + error);
                // Failures with a message show it as a toast; errors are only logged.
                if (!TextUtils.isEmpty(error)) {
                    Utils.toast(activity, error);
                }
            }

            @Override
            public void onLoginError(Exception e) {
                Log.d(TAG, "一键登录异常：" + e.getMessage());
            }
        });
    }

    /**
     * 协议文字：点击“阅读并同意”切换勾选，服务条款/隐私协议在网页弹窗中打开
     */
    private CharSequence getClickSpan(final Cfg cfg) {
        // All four strings come from resources. Each of the three names must occur in schemeStr,
        // because an indexOf of -1 would give an invalid span range.
        String serviceAgreement = getString(Resource.getStringId(getActivity(), "union_service_agreement"));
        String privacyAgreement = getString(Resource.getStringId(getActivity(), "union_privacy_agreement"));
        String readAndAgree = getString(Resource.getStringId(getActivity(), "union_read_and_agree"));
        String schemeStr = getString(Resource.getStringId(getActivity(), "union_agree_scheme"));

        SpannableString ss = new SpannableString(schemeStr);

        View.OnClickListener readClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCbAgreeScheme.setChecked(!mCbAgreeScheme.isChecked());
            }
        };
        View.OnClickListener serviceClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null config or an empty URL the tap does nothing.
                if (cfg != null && !TextUtils.isEmpty(cfg.getTeamOfServiceUrl())) {
                    new DefaultWebViewDialog(getActivity(), cfg.getTeamOfServiceUrl()).show();
                }
            }
        };
        View.OnClickListener privacyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cfg != null && !TextUtils.isEmpty(cfg.getPrivacyAgreementUrl())) {
                    new DefaultWebViewDialog(getActivity(), cfg.getPrivacyAgreementUrl()).show();
                }
            }
        };

        // 与 BaseBindPhoneFgt 相同的范围：协议名前后各多一个字符可点击，下划线只在协议名上
        ss.setSpan(new RichTextClickable(getActivity(), readClickListener)
                        .setTextColor(Resource.getColor(getActivity(), "hint_text_color_d0d0d0")),
                schemeStr.indexOf(readAndAgree), schemeStr.indexOf(readAndAgree) + readAndAgree.length() + 1,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: a service name at index 10 with length 4 is clickable from 9 to 15 and
        // underlined from 10 to 14. The read span starts exactly at its text and extends one
        // character past it.
        ss.setSpan(new RichTextClickable(getActivity(), serviceClickListener), schemeStr.indexOf(serviceAgreement) - 1, schemeStr.indexOf(serviceAgreement) + serviceAgreement.length() + 1,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RichTextClickable(getActivity(), privacyClickListener), schemeStr.indexOf(privacyAgreement) - 1, schemeStr.indexOf(privacyAgreement) + privacyAgreement.length() + 1,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The underlined spans cover only the names and reuse the same listeners as the wider
        // spans around them.
        ss.setSpan(new RichTextClickable(getActivity(), serviceClickListener).setShowUnderline(true), schemeStr.indexOf(serviceAgreement), schemeStr.indexOf(serviceAgreement) + serviceAgreement.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new RichTextClickable(getActivity(), privacyClickListener).setShowUnderline(true), schemeStr.indexOf(privacyAgreement), schemeStr.indexOf(privacyAgreement) + privacyAgreement.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
