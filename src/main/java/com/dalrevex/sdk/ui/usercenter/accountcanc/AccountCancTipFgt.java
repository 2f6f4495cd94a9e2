/*
 * Message screen of the cancellation flow, run in one of two modes chosen by the "type" argument.
 * In unsupported mode it shows an abnormal-state message and confirm pops the stack. In certified
 * mode it shows the verification prompt with a label built from the stored user, relabels confirm,
 * and starts AccountCancCertifiedFgt with regretTime, phone and that label.
 */
package com.dalrevex.sdk.ui.usercenter.accountcanc;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.network.storage.AccessUserStorage;

public class AccountCancTipFgt extends AccountCancBaseFgt{

    /**
     * Read from the "type" argument; only tipType_err_unsupport and tipType_certified have
     * effects, and any other value leaves the title unset and makes confirm do nothing.
     */
    private int type;
    private int regretTime;
    private String phone;

    /**
     * Built in switchPage from the stored user rather than read from the arguments.
     */
    private String account;

    @Override
    public void initData() {
        super.initData();
        if(getArguments()!=null){
            // A missing "type" key gives 0, which matches neither mode.
            type= getArguments().getInt("type");
            regretTime=getArguments().getInt("regretTime");
            phone=getArguments().getString("phone");
        }
        switchPage();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==mBtnConfirm.getId()){
            switch (type){
                case tipType_err_unsupport:
                    popFragmentFromStack();
                    break;
                case tipType_certified:
                    Bundle bundle=new Bundle();
                    bundle.putInt("regretTime",regretTime);
                    bundle.putString("phone",phone);
                    bundle.putString("account",account);
                    // Passes account with its label prefix; AccountCancCertifiedFgt shows that
                    // text under its title.
                    startACFragment(this,new AccountCancCertifiedFgt(),bundle);
                    break;
                default:
                    break;
            }
        }else {
            super.onClick(v);
        }
    }

    private void switchPage(){
        // Uses the account name when it is non-empty and the user id otherwise; e.g. account "abc"
        // gives "当前账号：abc". With no stored user, account stays null.
        if(AccessUserStorage.getAuthUser(getActivity())!=null){
            if(!TextUtils.isEmpty(AccessUserStorage.getAuthUser(getActivity()).getAccount()))
                account="当前账号："+AccessUserStorage.getAuthUser(getActivity()).getAccount();
            else
                account="当前UID："+AccessUserStorage.getAuthUser(getActivity()).getUserId();
        }
        switch (type){
            case tipType_err_unsupport:
                mTvTitle.setText(Resource.getStringValue(getActivity(),"union_account_cancellation_abnormal_tip"));
                break;
            case tipType_certified:
                // Only certified mode shows cancel and renames confirm with the union_login
                // string.
                setVisibility(View.VISIBLE,mBtnCancel);
                mTvTitle.setText(Resource.getStringValue(getActivity(),"union_account_cancellation_certified_tip")+"\n"+account);
                mBtnConfirm.setText(Resource.getStringValue(getActivity(),"union_login"));
                break;
            default:
                break;
        }

    }
    
    /**
     * Values for the "type" argument; they only need to match what callers put in the bundle.
     */
    public static final int tipType_err_unsupport=156;
    public static final int tipType_certified=157;

}
