/*
 * Final confirmation before the delete request. It shows a title with the account, and confirm
 * posts the cancellation request under a loading dialog. On a non-null response it passes the
 * server's deleteTime and regretTime to AccountCancSuccessFgt and replaces itself with it.
 */
package com.dalrevex.sdk.ui.usercenter.accountcanc;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.network.UnionHttpApi;
import com.dalrevex.network.callback.DispatcherWithLoading;
import com.dalrevex.network.request.CanDeleteAccount;

public class AccountCancDirectionFgt extends AccountCancBaseFgt{

    private String account;

    @Override
    protected void initView() {
        super.initView();
        // Cancel stays available so the user can still back out at this step.
        setVisibility(View.VISIBLE,mBtnCancel);
    }

    @Override
    public void initData() {
        super.initData();
        // account stays null unless a non-empty value was passed.
        if(getArguments()!=null&&!TextUtils.isEmpty(getArguments().getString("account")))
            account=getArguments().getString("account");
        // account is the format argument of the direction string resource.
        mTvTitle.setText(Resource.getStringValue(getActivity(), "union_account_cancellation_direction",account));
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==mBtnConfirm.getId()){
            // The request carries no fields from this screen; the server is expected to identify
            // the account itself.
            UnionHttpApi.postDeleteAccount(getActivity(), new DispatcherWithLoading<>(getActivity(), new DispatcherCallback<CanDeleteAccount>() {
                @Override
                public void onSuccess(String msg, CanDeleteAccount data) {
                    // The success screen's timing values come from this response, not from earlier
                    // screens. A null body shows a toast and the user stays here.
                    if(data!=null){
                        Bundle bundle=new Bundle();
                        bundle.putLong("deleteTime",data.getDeleteTime());
                        bundle.putInt("regretTime",data.getRegretTime());
                        startACFragment(AccountCancDirectionFgt.this,new AccountCancSuccessFgt(),bundle);
                    }else {
                        Utils.toast(getActivity(),"注销账号失败");
                    }
                }

                // Failure and error are only logged, so the screen stays open and confirm can be
                // pressed again.
                @Override
                public void onFailure(int errCode, String msg) {
                    Log.e(TAG,msg);
                }

                @Override
                public void onError(Exception ex) {
                    Log.e(TAG, "注销账号异常");
                }
            }));
        }else {
            super.onClick(v);
        }
    }


}
