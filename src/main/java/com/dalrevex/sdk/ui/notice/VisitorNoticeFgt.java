/*
 * Guest notice that lets a player either register or keep playing as a guest. Register and the
 * header back button both close the notice and restart the login flow. The guest button calls the
 * visitor endpoint behind a loading dispatcher. On success it hands the user to CallbackManager's
 * login-success handling and passes it an action that finishes the host activity if one is still
 * attached.
 */
package com.dalrevex.sdk.ui.notice;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.bean.UnionUser;
import com.dalrevex.interfaces.DispatcherSuccess;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.callback.UiActionCallback;

/**
 * 游客弹窗
 */
public class VisitorNoticeFgt extends BasicNoticeFgt {

    @Override
    protected void initView() {
        super.initView();
        // The title and body come from fixed string resources, not from arguments.
        TextView titleTV = findViewById(Resource.getId(getActivity(), "tv_text_title"), TextView.class);
        titleTV.setText(Resource.getStringId(getActivity(), "union_notice_visitor"));
        TextView contentTV = findViewById(Resource.getId(getActivity(), "tv_text_content"), TextView.class);
        contentTV.setText(Resource.getStringId(getActivity(), "union_game_experience_alert"));
        contentTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView visitorLoginTV = findViewById(Resource.getId(getActivity(), "btn_left"), TextView.class);
        TextView registerTV = findViewById(Resource.getId(getActivity(), "btn_right"), TextView.class);
        visitorLoginTV.setText(Resource.getStringId(getActivity(), "union_visitor_play"));
        registerTV.setText(Resource.getStringId(getActivity(), "union_register"));
        setOnClickListener(registerTV);
        setOnClickListener(visitorLoginTV);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        // Header back and register share one path: close the notice, then start login.
        if (viewId == Resource.getId(getActivity(), "btn_header_back")
                || viewId == Resource.getId(getActivity(), "btn_right")) {
            popFragmentFromStack();
            UnionApi.getInstance().startLogin();
        } else if (viewId == Resource.getId(getActivity(), "btn_left")) {

            // Only a success handler is supplied; other outcomes are left to
            // DispatcherWithLoading.
            UnionHttpApi.visitor(getActivity(), new DispatcherWithLoading<UnionUser>(getActivity(), new DispatcherSuccess<UnionUser>() {
                @Override
                public void onSuccess(String message, UnionUser data) {
                    CallbackManager.getInstance().doLoginSuccess(getActivity(), true, new UiActionCallback() {
                        @Override
                        public void action() {
                            // getActivity() may be null if the fragment was detached before this
                            // action runs.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });
                }
            }));

        }
    }

    @Override
    public boolean hideLeftButton() {
        return false;
    }
}
