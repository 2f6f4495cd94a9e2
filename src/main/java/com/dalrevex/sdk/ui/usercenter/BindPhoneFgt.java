/*
 * Phone-binding screen that checks the agreement checkbox, phone and code, then calls
 * UnionHttpApi.bindPhone with the base class's region and reports success through CallbackManager.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.callback.CallbackManager;

/**
 * 绑定手机界面
 */
public class BindPhoneFgt extends BaseBindPhoneFgt {
    @Override
    protected void initView() {
        super.initView();
        mBtnConfirmLogin.setText(Resource.getStringValue(getActivity(), "union_bind_by_phone"));
    }

    /**
     * Besides returning true, this sets the header title.
     */
    @Override
    public boolean hideLeftButton() {
        setHeaderTitle("绑定手机");
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(getActivity(), "btn_confirm_login")) {
            // Checks run in the order agreement, phone, code, so only the first failing one shows
            // its hint and no request is sent.
            if (!mCbAgreeScheme.isChecked()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_agree"));
            } else if (mIetPhone.emptyContent()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_phone"));
            } else if (mVerifiedCodeView.emptyContent()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_code"));
            } else {
                String phone = mIetPhone.getContent();
                String code = mVerifiedCodeView.getContent();
                UnionHttpApi.bindPhone(getActivity(), cnRegion, phone, code, new DispatcherWithLoading<>(getActivity(), new DispatcherSuccess<UnionUser>() {
                    @Override
                    public void onSuccess(String message, UnionUser unionUser) {
                        // The action is null, so nothing here closes the screen after a successful
                        // bind.
                        CallbackManager.getInstance().doBindSuccess(getActivity(), message, null);
                    }
                }));
            }
        } else {
            // Other clicks, including the get-code button, fall through to the base class.
            super.onClick(v);
        }
    }
}
