/*
 * Base screen for the account-cancellation steps: it inflates one shared layout, looks up every
 * view any step might show, and routes the cancel button back through the fragment stack.
 * Subclasses call super.initView() first so these fields are set, then reveal the views their step
 * needs and handle the confirm button in their own onClick. A step moves to the next through
 * startACFragment, which drops the current fragment and starts the next one with a Bundle of
 * arguments.
 */
package com.dalrevex.sdk.ui.usercenter.accountcanc;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.view.IconEditText;
import com.dalrevex.sdk.view.VerifiedCodeView;

public class AccountCancBaseFgt extends BasicFgt {

    protected final String TAG="AccountCancBaseFgt";

    /**
     * Views shared by all steps; each subclass turns on only the ones its step uses with
     * setVisibility.
     */
    protected TextView mTvTitle;
    protected ScrollView mSvContent;
    protected TextView mTvContent;
    protected LinearLayout mLinVcvLogin;
    protected VerifiedCodeView mVcvLogin;
    protected LinearLayout mLinIetPswLogin;
    protected IconEditText mIetPswLogin;
    protected ScrollView mSvTerm;
    protected TextView mTvTerm;
    protected CheckBox mCbAgreeTerm;

    /**
     * Both buttons are TextViews; subclasses compare their ids in onClick to tell which was
     * pressed.
     */
    protected TextView mBtnCancel;
    protected TextView mBtnConfirm;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(),"union_view_account_cancellation");
    }

    /**
     * Sets the header title as a side effect before reporting that the left header button should
     * be hidden.
     */
    @Override
    public boolean hideLeftButton() {
        setHeaderTitle("账号注销");
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        mTvTitle = findViewById(Resource.getId(getActivity(), "tv_title"), TextView.class);
        mSvContent = findViewById(Resource.getId(getActivity(), "sv_content"), ScrollView.class);
        mTvContent = findViewById(Resource.getId(getActivity(), "tv_content"), TextView.class);
        mLinVcvLogin = findViewById(Resource.getId(getActivity(), "lin_vcv_login"), LinearLayout.class);
        mVcvLogin = findViewById(Resource.getId(getActivity(), "vcv_login"), VerifiedCodeView.class);
        mLinIetPswLogin = findViewById(Resource.getId(getActivity(), "lin_iet_psw_login"), LinearLayout.class);
        mIetPswLogin = findViewById(Resource.getId(getActivity(), "iet_psw_login"), IconEditText.class);
        mSvTerm = findViewById(Resource.getId(getActivity(), "sv_term"), ScrollView.class);
        mTvTerm = findViewById(Resource.getId(getActivity(), "tv_term"), TextView.class);
        mCbAgreeTerm = findViewById(Resource.getId(getActivity(), "cb_agree_term"), CheckBox.class);
        mBtnConfirm = findViewById(Resource.getId(getActivity(), "btn_confirm"), TextView.class);
        mBtnCancel = findViewById(Resource.getId(getActivity(), "btn_cancel"), TextView.class);
        // This fragment receives the get-code clicks, so AccountCancCertifiedFgt.onClick can match
        // them against mVcvLogin.getButtonId().
        mVcvLogin.setOnGetCodeViewClick(this);
        setOnClickListener(mBtnConfirm, mBtnCancel);
    }

    /**
     * Only cancel is handled here; subclasses handle confirm and pass every other click up to this
     * method.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == mBtnCancel.getId()) {
            popFragmentFromStack();
        }
    }

    /**
     * setArguments runs before startSettingsFragment so the new step's initData can read the
     * bundle through getArguments().
     */
    protected void startACFragment(Fragment removeFgt, Fragment replaceFgt,Bundle bundle){
        removeFragment(removeFgt);
        replaceFgt.setArguments(bundle);
        startSettingsFragment(replaceFgt);
    }
}
