/*
 * Shows the result of a successful cancellation request: the scheduled delete time and the regret
 * period, formatted into a string resource. Its confirm button finishes the hosting activity. When
 * the fragment is destroyed it logs the user out through UnionApi and then notifies the registered
 * UnionListener, whatever the logout result.
 */
package com.dalrevex.sdk.ui.usercenter.accountcanc;

import android.graphics.Typeface;
import android.view.View;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.view.ProgressHUD;
import com.dalrevex.bean.None;
import com.dalrevex.interfaces.DispatcherCallback;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.open.interfaces.UnionListener;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.ui.usercenter.UserCenterActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountCancSuccessFgt extends AccountCancBaseFgt{

    /**
     * Seconds; initData multiplies by 1000 because Date takes milliseconds.
     */
    private long deleteTime;
    private int regretTime;

    @Override
    protected void initView() {
        super.initView();
        setVisibility(View.VISIBLE,mSvContent,mTvContent);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void initData() {
        super.initData();
        if(getArguments()!=null){
            // Both values default to 0 when the keys are missing.
            deleteTime=getArguments().getLong("deleteTime");
            regretTime=getArguments().getInt("regretTime");
        }
        mTvTitle.setText(Resource.getStringValue(getActivity(), "union_account_cancellation_success_tip"));
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Example: deleteTime 90 becomes new Date(90000), 90 seconds after the epoch, printed with
        // the yyyy-MM-dd HH:mm:ss pattern in the device's default time zone.
        String date=simpleDateFormat.format(new Date(deleteTime*1000));
        mTvContent.setText(Resource.getStringValue(getActivity(),
                "union_account_cancellation_success_content",date,regretTime));
        // Static flag on UserCenterActivity, set as soon as this screen fills its data, so the
        // activity can tell that cancellation went through.
        UserCenterActivity.isAccountCancSuccess=true;
    }

    @Override
    public void onClick(View v) {
        // Finishing the activity leads to this fragment's onDestroy, which runs the logout.
        if(v.getId()==mBtnConfirm.getId()){
            if(getActivity()!=null){
                getActivity().finish();
            }
        }else {
            super.onClick(v);
        }
    }

    /**
     * Closes any ProgressHUD on UnionApi.mActivity, then calls the listener's logout only if one
     * is registered.
     */
    private void logout(){
        ProgressHUD.dismiss(UnionApi.mActivity);
        UnionListener listener = DispatcherManager.getInstance().getUnionListener();
        if (listener != null) {
            listener.logout();
        }
    }

    /**
     * All three outcomes of the server logout call logout(), so the host is told about the logout
     * even when the request fails. This runs on any destroy of the fragment, not only after
     * confirm.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UnionApi.getInstance().logout(UnionApi.mActivity, new DispatcherCallback<None>() {
            @Override
            public void onSuccess(String msg, None data) {
                logout();
            }

            @Override
            public void onFailure(int errCode, String msg) {
                logout();
            }

            @Override
            public void onError(Exception ex) {
                logout();
            }
        });
    }
}
