/*
 * Checks that the signed-in user really owns the account before cancellation goes on. checkThird
 * reads the user's bind list and picks one check method: SMS code, one of two password kinds,
 * WeChat login or TapTap login. It shows the matching input or launches the third-party login at
 * once. The confirm button builds a JSON credential for that method and checkBindStatus asks the
 * server whether it belongs to the current user. On a match it moves to AccountCancTermFgt; when
 * no method can be used it moves to the unsupported tip screen.
 */
package com.dalrevex.sdk.ui.usercenter.accountcanc;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalrevex.base.reflection.Clazz;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.None;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.network.request.BindStatus;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.constants.Constants;
import com.dalrevex.sdk.taptap.TapTapSDKApi;
import com.dalrevex.sdk.wxapi.WxApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCancCertifiedFgt extends AccountCancBaseFgt{

    /**
     * Set by checkThird and read by the confirm branch of onClick to choose which credential to
     * build; it keeps its default until checkThird picks a method.
     */
    private int certifiedType;
    /**
     * Not used on this screen; it is carried from the arguments into the bundle for
     * AccountCancTermFgt.
     */
    private int regretTime;
    private String account;
    private String phone;
    /**
     * Fixed region code sent with both the SMS request and the phone credential.
     */
    private final String cnRegion="86";

    @Override
    protected void initView() {
        super.initView();
        setVisibility(View.VISIBLE,mBtnCancel);
    }

    @Override
    public void initData() {
        super.initData();
        // phone and account are overwritten only by non-empty arguments; otherwise they stay null,
        // and a null phone later rules out the SMS method in checkThird.
        if(getArguments()!=null){
            regretTime=getArguments().getInt("regretTime",0);
            if(!TextUtils.isEmpty(getArguments().getString("phone")))
                phone=getArguments().getString("phone");
            if(!TextUtils.isEmpty(getArguments().getString("account")))
                account=getArguments().getString("account");
        }
        mTvTitle.setText(Resource.getStringValue(getActivity(), "union_account_cancellation_certified_tip")+"\n"+account);
        // Must run after phone is read, because the SMS method is chosen only when phone is
        // non-empty.
        checkThird();
    }

    @Override
    public void onClick(View v) {
        int res=v.getId();
        // Get-code button: the countdown starts only in the success callback, so a failed send
        // leaves the button ready to press again.
        if(res==mVcvLogin.getButtonId()){
            UnionHttpApi.sendSms(getActivity(), cnRegion, phone, "", new DispatcherWithLoading<>(getActivity(), new DispatcherSuccess<None>() {
                @Override
                public void onSuccess(String message, None data) {
                    mVcvLogin.startCountdown();
                }
            }));
        }else if(res==mBtnConfirm.getId()){
            switch (certifiedType){
                case Constants.ConstantType.CERTIFIED_TYPE_PHONE: //手机号
                    // Returns before any request when no code was entered.
                    if (mVcvLogin.emptyContent()) {
                        Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_code"));
                        return;
                    }
                    JSONObject smsJO=new JSONObject();
                    try {
                        smsJO.put("region",cnRegion);
                        smsJO.put("phone",phone);
                        smsJO.put("captcha",mVcvLogin.getContent());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    checkBindStatus("phone",smsJO.toString());
                    break;
                // Both password kinds fall through to one empty-field check and then split: common
                // sends the stored username under "uname", goat sends the stored account under
                // "account".
                case Constants.ConstantType.CERTIFIED_TYPE_PWD_COMMON: //普通
                case Constants.ConstantType.CERTIFIED_TYPE_PWD_GOAT: //goat
                    if(mIetPswLogin.emptyContent()) {
                        Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_password"));
                        return;
                    }
                    JSONObject pwdJO=new JSONObject();
                    if(certifiedType==Constants.ConstantType.CERTIFIED_TYPE_PWD_COMMON) {
                        try {
                            pwdJO.put("uname", AccessUserStorage.getAuthUser(getActivity()).getUsername());
                            pwdJO.put("password", mIetPswLogin.getContent());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        checkBindStatus("common",pwdJO.toString());
                    }else if(certifiedType==Constants.ConstantType.CERTIFIED_TYPE_PWD_GOAT) {
                        try {
                            pwdJO.put("account", AccessUserStorage.getAuthUser(getActivity()).getAccount());
                            pwdJO.put("password", mIetPswLogin.getContent());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        checkBindStatus("goat",pwdJO.toString());
                    }
                    break;
                // For WeChat and TapTap the confirm button launches the login again, since
                // checkThird already launched it once.
                case Constants.ConstantType.CERTIFIED_TYPE_WX: //微信
                    wxLogin();
                    break;
                case Constants.ConstantType.CERTIFIED_TYPE_TAPTAP: //TapTap
                    tapTapLogin();
                    break;
                default:

                    break;
            }
        }else {
            super.onClick(v);
        }
    }

    /**
     * Picks the first usable method in the order phone, common, goat, wechat, TapTap. Example: a
     * bind list of ["wechat", "common"] selects common, shows the password field and never
     * launches WeChat. An empty list, or one with none of these names, goes straight to the
     * unsupported tip.
     */
    private void checkThird(){
        List<String> bindLs=AccessUserStorage.getAuthUser(getActivity()).getBindList();
        if(bindLs.size()<1){
            startAccountCancTipFgt();
            return;
        }
        if(bindLs.contains("phone")&&!TextUtils.isEmpty(phone)){
            setVisibility(View.VISIBLE,mLinVcvLogin);
            certifiedType=Constants.ConstantType.CERTIFIED_TYPE_PHONE;
        }else if(bindLs.contains("common")){
            setVisibility(View.VISIBLE,mLinIetPswLogin);
            certifiedType=Constants.ConstantType.CERTIFIED_TYPE_PWD_COMMON;
        }else if(bindLs.contains("goat")){
            setVisibility(View.VISIBLE,mLinIetPswLogin);
            certifiedType=Constants.ConstantType.CERTIFIED_TYPE_PWD_GOAT;
        }else if(bindLs.contains("wechat")){
            // When WeChat login is available it starts at once, without waiting for the confirm
            // button.
            if(UnionApi.getInstance().wXLoginEnable(getActivity())){
                Utils.toast(getActivity(),"拉起微信登录...");
                certifiedType=Constants.ConstantType.CERTIFIED_TYPE_WX;
                wxLogin();
            }else {
                Utils.toast(getActivity(),"微信登录不可用");
                startAccountCancTipFgt();
            }
        }else if(bindLs.contains("TapTap")){
            // Because && short-circuits, TapTapSDKApi.getInstance() is reached only when
            // Clazz.isDependency returns true for that class name.
            if(Clazz.isDependency("com.dalrevex.sdk.taptap.TapTapSDKApi")&&
                    TapTapSDKApi.getInstance().enable(activity)){
                Utils.toast(getActivity(),"拉起TapTap登录...");
                certifiedType=Constants.ConstantType.CERTIFIED_TYPE_TAPTAP;
                tapTapLogin();
            }else {
                Utils.toast(getActivity(),"TapTap登录不可用");
                startAccountCancTipFgt();
            }
        }else {
            startAccountCancTipFgt();
        }
    }

    /**
     * Swaps this screen for the tip screen in its unsupported mode, whose confirm button only pops
     * the stack.
     */
    private void startAccountCancTipFgt(){
        Bundle bundle=new Bundle();
        bundle.putInt("type",AccountCancTipFgt.tipType_err_unsupport);
        startACFragment(this,new AccountCancTipFgt(),bundle);
    }

    /**
     * The auth code is sent as {"code": ...} with bind type "wechat"; a failure is only logged, so
     * the user stays here and can press confirm to retry.
     */
    private void wxLogin(){
        WxApi.getInstance().login(getActivity(), new WxApi.WxLoginSuccessCallback() {
            @Override
            public void authCode(String code) {
                JSONObject wxJS=new JSONObject();
                try {
                    wxJS.put("code",code);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG,"获取code失败");
                }
                checkBindStatus("wechat",wxJS.toString());
            }

            @Override
            public void failure(int errorCode) {
                Log.d(TAG,String.valueOf(errorCode));
            }
        });
    }

    /**
     * The returned open id is sent as {"open_id": ...} with bind type "TapTap"; failures and
     * errors show a toast and leave this screen open.
     */
    private void tapTapLogin(){
        TapTapSDKApi.getInstance().loginWithTapTap(getActivity(), new DispatcherCallback<String>() {
            @Override
            public void onSuccess(String msg, String openId) {
                JSONObject tapJO=new JSONObject();
                try {
                    tapJO.put("open_id",openId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                checkBindStatus("TapTap",tapJO.toString());
            }

            @Override
            public void onFailure(int errCode, String msg) {
                Utils.toast(getActivity(),"TapTap登录失败");
                Log.e(TAG,msg);
            }

            @Override
            public void onError(Exception ex) {
                Utils.toast(getActivity(),"TapTap登录异常");
                Log.e(TAG,"TapTap登录异常");
            }
        });
    }

    /**
     * Continues only when the server returns a non-null status whose isCurrentUser() is true.
     * regretTime and account go forward but phone does not; any other result shows a toast and
     * stays here for another try.
     */
    private void checkBindStatus(String bindType,String bindContent){
        UnionHttpApi.getBindingStatus(getActivity(), bindType, bindContent, new DispatcherWithLoading<>(getActivity(), new DispatcherSuccess<BindStatus>() {
            @Override
            public void onSuccess(String message, BindStatus data) {
                if(data!=null&&data.isCurrentUser()){
                    Bundle bundle=new Bundle();
                    bundle.putInt("regretTime",regretTime);
                    bundle.putString("account",account);
                    startACFragment(AccountCancCertifiedFgt.this,new AccountCancTermFgt(),bundle);
                }else {
                    Utils.toast(getActivity(),"认证失败");
                    Log.e(TAG,"认证失败");
                }
            }
        }));
    }

}
