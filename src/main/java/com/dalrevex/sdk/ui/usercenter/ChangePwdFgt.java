/*
 * Lets a user reset a password with an SMS code sent to a phone number. initView binds the phone,
 * code and two password fields and may lock the phone field to a number passed in the arguments.
 * onClick then routes each tap by view id. The get-code button sends an SMS and starts the
 * countdown only after the server accepts the request. The confirm button checks the fields in
 * order and submits the change; on success it logs the account out, tells the registered
 * UnionListener and closes the host activity.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.None;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.open.interfaces.UnionListener;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.view.IconEditText;
import com.dalrevex.sdk.view.VerifiedCodeView;

/**
 * 修改密码页面
 *
 */
public class ChangePwdFgt extends BasicFgt {

    private IconEditText mIetPhone;
    private IconEditText mNewPwd;
    private IconEditText mNewPwdAgain;
    private VerifiedCodeView mVerifiedCodeView;
    private TextView mBtnConfirmLogin;

    /**
     * Region value passed to sendSms; the change-password request itself takes no region argument.
     */
    private final String cnRegion = "86";

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_change_pwd");
    }

    @Override
    public boolean hideLeftButton() {
        // The header title changes only when the isFromUserCenter argument is true; false is
        // returned on both paths.
        if (getArguments() != null && getArguments().getBoolean("isFromUserCenter")) {
            setHeaderTitle("修改密码");
        }
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        mIetPhone = findViewById(Resource.getId(getActivity(), "iet_phone_login"), IconEditText.class);
        mVerifiedCodeView = findViewById(Resource.getId(getActivity(), "vcv_login"), VerifiedCodeView.class);
        mNewPwd = findViewById(Resource.getId(getActivity(), "iet_new_pwd"), IconEditText.class);
        mNewPwdAgain = findViewById(Resource.getId(getActivity(), "iet_new_pwd_again"), IconEditText.class);
        mBtnConfirmLogin = findViewById(Resource.getId(getActivity(), "btn_confirm_login"), TextView.class);
        setOnClickListener(mBtnConfirmLogin);

        // The code view hands its get-code button taps to this fragment's onClick, where they are
        // matched through getVerifiedCodeViewBtnId.
        mVerifiedCodeView.setOnGetCodeViewClick(this);

        // A non-empty phone argument prefills the field and locks it, so the SMS and the change
        // request both use that number; a null or empty value leaves the field editable.
        if (getArguments() != null) {
            String phone = getArguments().getString("phone");
            if (!TextUtils.isEmpty(phone)) {
                mIetPhone.setText(phone);
                mIetPhone.setEditTextEnabled(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The get-code button's id comes from the code view at run time rather than from a
        // resource lookup.
        if (id == getVerifiedCodeViewBtnId()) {
            if (mIetPhone.emptyContent()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_phone"));
                return;
            }
            // The SMS is sent with the change action; startCountdown runs only in the success
            // callback, so no countdown starts when the request fails.
            UnionHttpApi.sendSms(
                    activity,
                    cnRegion,
                    mIetPhone.getContent(),
                    "change",
                    new DispatcherWithLoading<>(activity, new DispatcherSuccess<None>() {
                        @Override
                        public void onSuccess(String msg, None data) {
                            mVerifiedCodeView.startCountdown();
                        }
                    })
            );
        } else if (id == Resource.getId(getActivity(), "btn_confirm_login")) {
            // Checks run in a fixed order and stop at the first miss: phone, code, new password,
            // repeat, then equality of the two passwords, each with its own toast.
            if (mIetPhone.emptyContent()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_phone"));
                return;
            } else if (mVerifiedCodeView.emptyContent()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_code"));
                return;
            } else if (mNewPwd.emptyContent()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_input_new_psw"));
                return;
            } else if (mNewPwdAgain.emptyContent()) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_input_new_psw_again"));
                return;
            } else if (!mNewPwd.getContent().equals(mNewPwdAgain.getContent())) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_new_psw_inconsistent"));
                return;
            }
            // The repeat field is sent as the new password; after the equality check above it
            // holds the same text as the first field.
            UnionHttpApi.cnChangePassword(activity, mIetPhone.getContent(), mNewPwdAgain.getContent(),
                    mVerifiedCodeView.getContent(), new DispatcherWithLoading<>(activity, new DispatcherCallback<None>() {
                        @Override
                        public void onSuccess(String msg, None data) {
                            Utils.toast(getActivity(), "修改密码成功，请重新登录");
                            // 登出当前账号
                            UnionApi.getInstance().logout(activity, new DispatcherCallback<None>() {
                                @Override
                                public void onSuccess(String msg, None data) {
                                    // 通知CP SDK已经登出了
                                    UnionListener unionListener = DispatcherManager.getInstance().getUnionListener();
                                    if (unionListener != null) {
                                        unionListener.logout();
                                    }
                                    // getActivity() returns null once the fragment is detached,
                                    // which this asynchronous callback may outlast.
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public void onFailure(int code, String msg) {

                                }

                                @Override
                                public void onError(Exception error) {

                                }
                            });
                        }

                        @Override
                        public void onFailure(int code, String msg) {

                        }

                        @Override
                        public void onError(Exception error) {

                        }
                    }));
        } else if (id == Resource.getId(getActivity(), "btn_header_back")) {
            popFragmentFromStack();
        }
    }

    /**
     * Returns 0 instead of dereferencing a code view that has not been bound yet.
     */
    private int getVerifiedCodeViewBtnId() {
        return mVerifiedCodeView == null ? 0 : mVerifiedCodeView.getButtonId();
    }
}
