/*
 * Visitor login page shown inside a parent LoginFgt. initView fills the title and a scrollable
 * content text, using resources looked up by name. initData builds one success callback that every
 * later request reuses. onClick first requires the parent's agreement checkbox to be ticked. It
 * then calls UnionHttpApi.visitor, and on success CallbackManager reports the login and the host
 * activity is finished.
 */
package com.dalrevex.sdk.ui.login;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;

public class VisitorLoginFgt extends BaseLoginTypeFgt {
    /**
     * Set in initData and wrapped into each visitor request, so onClick assumes initData has
     * already run.
     */
    private DispatcherSuccess<UnionUser> apiSuccessCallback;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_login_visitor");
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(Resource.getId(getActivity(), "tv_text_title"), TextView.class).setText(Resource.getStringId(getActivity(), "union_notice_visitor"));
        TextView tvTxt = findViewById(Resource.getId(getActivity(), "tv_text_content"), TextView.class);
        tvTxt.setText(Resource.getStringId(getActivity(), "union_game_experience_alert"));
        // Without a movement method the TextView does not scroll, and alert text longer than the
        // view would be cut off.
        tvTxt.setMovementMethod(ScrollingMovementMethod.getInstance());

    }

    @Override
    public void initData() {
        super.initData();
        apiSuccessCallback = new DispatcherSuccess<UnionUser>() {
            @Override
            public void onSuccess(String message, final UnionUser user) {
                CallbackManager.getInstance().doLoginSuccess(getActivity(), true, new UiActionCallback() {
                    @Override
                    public void action() {
                        // The callback can arrive after the fragment has been detached, when
                        // getActivity() returns null.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }

        };
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == Resource.getId(getActivity(), "btn_confirm_login")) {
            // The cast assumes the parent is a LoginFgt; with no parent fragment the agreement
            // check is skipped and the request still goes out.
            LoginFgt parentFgt = (LoginFgt) getParentFragment();
            if (parentFgt != null) {
                if (!parentFgt.mCbAgreeScheme.isChecked()) {
                    Utils.toast(getActivity(), Resource.getStringValue(getActivity(), "union_hint_empty_agree"));
                    return;
                }
            }
            //调用游客登陆相关逻辑
            UnionHttpApi.visitor(getActivity(), new DispatcherWithLoading<UnionUser>(getActivity(), apiSuccessCallback));
        }
    }
}
