/*
 * Shows a frozen-account notice whose only button logs the player out. Whatever the logout
 * outcome, it then closes the notice and reports success on the frozen-account callback held by
 * CallbackManager. initData writes into the text view that initView looks up, so it depends on
 * initView having run first.
 */
package com.dalrevex.sdk.ui.notice;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.bean.None;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.ui.BasicFgt;

public class FrozenAccountFgt extends BasicFgt {

    private TextView mTvFrozenAccountContent,mBtnFrozenAccountConfirm;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_frozen_account");
    }

    @Override
    protected void initView() {
        super.initView();
        mTvFrozenAccountContent = findViewById(Resource.getId(getActivity(), "tv_frozen_account_content"), TextView.class);
        mBtnFrozenAccountConfirm = findViewById(Resource.getId(getActivity(), "btn_frozen_account_confirm"), TextView.class);
        setOnClickListener(mBtnFrozenAccountConfirm);
    }

    @Override
    public void initData() {
        super.initData();
        // The built-in ban message is used when there are no arguments, or when
        // frozenAccountContent is null or empty; otherwise the server text is shown as given.
        if(getArguments() == null || TextUtils.isEmpty(getArguments().getString("frozenAccountContent"))){
            mTvFrozenAccountContent.setText("亲爱的玩家，您的账号由于违反游戏用户守则，已被封禁，如有问题，请联系客服");
        }else{
            mTvFrozenAccountContent.setText(getArguments().getString("frozenAccountContent"));
        }

    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if(viewId == Resource.getId(getActivity(), "btn_frozen_account_confirm")){
            // The logout result is ignored: success, failure and exception each go to doCallback,
            // so any of the three outcomes closes the notice and notifies the game the same way.
            UnionApi.getInstance().logout(getActivity(), new DispatcherCallback<None>() {
                @Override
                public void onSuccess(String message, None data) {
                    doCallback();
                }

                @Override
                public void onFailure(int failureCode, String message) {
                    doCallback();
                }

                @Override
                public void onError(Exception e) {
                    doCallback();
                }
            });
        }
    }

    private void doCallback() {
        // The notice is popped first, then the frozen-account callback receives a success with a
        // fixed message and null data.
        popFragmentFromStack();
        DispatcherManager.getInstance().onSuccess(CallbackManager.getInstance().getApiFrozenAccountBasicCallback(), "封号处理", null);
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }
}
