/*
 * Collects a real name and an ID number, sends them with UnionHttpApi.realName, and handles the
 * server's success reply. initView binds the input fields and buttons and logs the start event.
 * onClick checks both fields before it sends the request. getApiSuccessCallback builds the success
 * handler, which shows the message, logs completion, starts the addiction-report countdown and
 * reports success through CallbackManager. The isFromUserCenter argument decides whether the host
 * activity finishes after that report, and subclasses supply the header and window behavior.
 */
package com.dalrevex.sdk.ui.realname;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.utils.AddictionReportCDTManager;
import com.dalrevex.sdk.view.IconEditText;

public abstract class BasicRealNameFgt extends BasicFgt {
    /**
     * Protected so subclasses can reach the confirm button and both input fields once initView has
     * bound them.
     */
    protected TextView mBtnVerified;
    protected IconEditText mRealName;
    protected IconEditText mIdNumber;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_real_name");
    }

    @Override
    protected void initView() {
        super.initView();
        mRealName = findViewById(Resource.getId(getActivity(), "iet_name"), IconEditText.class);
        mIdNumber = findViewById(Resource.getId(getActivity(), "iet_id_number"), IconEditText.class);
        mBtnVerified = findViewById(Resource.getId(getActivity(), "btn_confirm_verified"), TextView.class);
        final ImageView backBtn = findViewById(Resource.getId(getActivity(), "btn_header_back"), ImageView.class);

        setOnClickListener(mBtnVerified, backBtn);

        LogManager.getInstance().sdkLog(getActivity(), "start_sdk_real_name");
    }

    /**
     * A new success handler is built for each request. Missing arguments count the same as
     * isFromUserCenter false, so the success report gets an action that finishes the activity;
     * from the user center the action is null and the screen stays open.
     */
    protected DispatcherSuccess<UnionUser> getApiSuccessCallback() {
        return new DispatcherSuccess<UnionUser>() {
            @Override
            public void onSuccess(String message, UnionUser unionUser) {

                Utils.toast(getActivity(), message);

                LogManager.getInstance().sdkLog(getActivity(), "finish_sdk_real_name");
                AddictionReportCDTManager.getInstance().startCountDownTimer();

                //不是从个人中心进入的界面时，回调后关闭界面
                if (getArguments() == null || (getArguments() != null && !getArguments().getBoolean("isFromUserCenter"))) {
                    CallbackManager.getInstance().doRealNameSuccess(getActivity(), message, new UiActionCallback() {
                        @Override
                        public void action() {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                } else {
                    CallbackManager.getInstance().doRealNameSuccess(getActivity(), message, null);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == Resource.getId(getActivity(), "btn_confirm_verified")) {
            String name = mRealName.getContent();
            String id = mIdNumber.getContent();
            // The name is checked before the ID, so with both empty only the name hint appears and
            // no request is sent.
            if (TextUtils.isEmpty(name)) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_name"));
            } else if (TextUtils.isEmpty(id)) {
                Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_idcard"));
            } else {
                // The success handler goes into DispatcherWithLoading together with the activity,
                // so a reply only acts through getApiSuccessCallback.
                UnionHttpApi.realName(getActivity(), name, id, new DispatcherWithLoading<>(getActivity(), getApiSuccessCallback()));
            }
        } else if (vId == Resource.getId(getActivity(), "btn_header_back")) {
            popFragmentFromStack();
        }
    }
}
