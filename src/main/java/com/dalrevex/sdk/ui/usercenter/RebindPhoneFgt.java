/*
 * Changes the bound phone in two steps on one screen. First the current number, passed in and
 * locked, is verified with an SMS code under the check_old type. On success that code is kept, the
 * field is cleared and unlocked, and isBindNewPhone moves the confirm button to the second step.
 * The second step sends the new number, its code and the kept old code to changePhone, then stores
 * the new number as the account and reports a bind success. Taps other than confirm go to the base
 * class.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.view.View;

import com.google.gson.JsonObject;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.network.storage.AccessUserStorage;
import com.dalrevex.sdk.callback.CallbackManager;

/**
 * 换绑页面，用于检验已绑手机号、绑定新手机号
 */
public class RebindPhoneFgt extends BaseBindPhoneFgt {

    /**
     * Set only after the old-number check succeeds, then sent with the new-number request.
     */
    private String oldVerifyCode;
    /**
     * False selects the verify step and true the changePhone step; it never goes back to false on
     * this screen.
     */
    private boolean isBindNewPhone = false;

    private final String REBIND_TYPE_CHECK_OLD = "check_old";
    private final String REBIND_TYPE_CHANGE_BIND = "change_bind";

    @Override
    public boolean hideLeftButton() {
        setHeaderTitle("换绑手机");
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // 验证已绑定手机号不可编辑
        mIetPhone.setEditTextEnabled(false);
        mIetPhone.setupExpand(false);
        mBtnConfirmLogin.setText(Resource.getStringValue(getActivity(), "union_phone_verified"));
    }

    @Override
    public void initData() {
        super.initData();
        if (getArguments() != null) {
            // 换绑传入之前已绑手机号
            mIetPhone.setText(getArguments().getString("phone"));
        }
        // sendSmsType is inherited; it starts as check_old, is passed to verifyPhoneCode, and
        // becomes change_bind for the second step.
        sendSmsType = REBIND_TYPE_CHECK_OLD;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != Resource.getId(getActivity(), "btn_confirm_login")) {
            super.onClick(view);
        } else {
            // Checks stop at the first miss: agreement box, phone, then code, before either
            // request is made.
            if (!mCbAgreeScheme.isChecked()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_agree"));
                return;
            } else if (mIetPhone.emptyContent()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_phone"));
                return;
            } else if (mVerifiedCodeView.emptyContent()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_code"));
                return;
            }
            // Captured once because the success callbacks need them; codeViewContent becomes
            // oldVerifyCode if the check passes.
            final String phoneNumber = mIetPhone.getContent();
            final String codeViewContent = mVerifiedCodeView.getContent();
            if (isBindNewPhone) {
                UnionHttpApi.changePhone(
                        getActivity(),
                        cnRegion,
                        phoneNumber,
                        codeViewContent,
                        oldVerifyCode,
                        new DispatcherWithLoading<JsonObject>(getActivity(), new DispatcherSuccess<JsonObject>() {
                            @Override
                            public void onSuccess(String msg, JsonObject data) {
                                // The stored user's account is overwritten with the new number
                                // before the bind-success callback fires.
                                UnionUser user = AccessUserStorage.getAuthUser(activity);
                                user.setAccount(phoneNumber);
                                AccessUserStorage.setAuthUser(activity, user);
                                // 这里用的是绑定成功
                                CallbackManager.getInstance().doBindSuccess(getActivity(), msg, null);
                            }
                        })
                );
            } else {
                UnionHttpApi.verifyPhoneCode(
                        getActivity(),
                        phoneNumber,
                        codeViewContent,
                        sendSmsType,
                        new DispatcherWithLoading<JsonObject>(getActivity(), new DispatcherSuccess<JsonObject>() {
                            @Override
                            public void onSuccess(String msg, JsonObject data) {
                                oldVerifyCode = codeViewContent;
                                // Resets the screen for the new number: an empty unlocked field
                                // with focus, an empty code and a stopped countdown.
                                mIetPhone.setEditTextEnabled(true);
                                mIetPhone.setText("");
                                mIetPhone.requestFocus();
                                mIetPhone.setSelection();
                                mVerifiedCodeView.setContent("");
                                mVerifiedCodeView.stopCountdown();
                                mBtnConfirmLogin.setText("绑定新手机号");
                                isBindNewPhone = true;
                                sendSmsType = REBIND_TYPE_CHANGE_BIND;
                            }
                        })
                );
            }
        }
    }

}
