/*
 * Shows the account name and password of a new registration and tries to save an image of the
 * current view so the player keeps them. It reports on screen whether the save worked. Pressing
 * the enter button closes the notice and starts the post-registration work: the addiction-report
 * countdown timer, then LogManager's loginStartUploadHbLogs.
 */
package com.dalrevex.sdk.ui.notice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.event.LogManager;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.utils.AddictionReportCDTManager;

public class SaveRegisterInfoFgt extends BasicFgt {
    private TextView mTvRegisterInfoAccount;
    private TextView mTvRegisterInfoPwd;
    private TextView mBtnRegisterInfoEnter;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_save_register_info");
    }

    @Override
    protected void initView() {
        super.initView();
        mTvRegisterInfoAccount = findViewById(Resource.getId(getActivity(), "tv_register_info_account"), TextView.class);
        mTvRegisterInfoPwd = findViewById(Resource.getId(getActivity(), "tv_register_info_pwd"), TextView.class);
        mBtnRegisterInfoEnter = findViewById(Resource.getId(getActivity(), "btn_register_info_enter"), TextView.class);
        setOnClickListener(mBtnRegisterInfoEnter);
    }

    @Override
    public void initData() {
        super.initData();
        // Without arguments, the account and password views keep their layout text.
        if(getArguments() != null){
            mTvRegisterInfoAccount.setText(getArguments().getString("registerInfoAccount"));
            mTvRegisterInfoPwd.setText(getArguments().getString("registerInfoPwd"));
        }

        // The capture runs after the credentials have been set into their views. Its boolean
        // result only picks the tip text and whether the success icon is made visible.
        if(Utils.getAndSaveCurrentImage(getActivity(), getView())){
            findViewById(Resource.getId(getActivity(), "tv_register_info_tip"), TextView.class).setText("图片保存成功！");
            findViewById(Resource.getId(getActivity(), "tv_register_info_icon"), ImageView.class).setVisibility(View.VISIBLE);
        }else{
            findViewById(Resource.getId(getActivity(), "tv_register_info_tip"), TextView.class).setText("图片保存失败！");
        }

        // The info block is shown in both cases, once the capture attempt is done.
        findViewById(Resource.getId(getActivity(), "lin_register_info"), LinearLayout.class).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if(viewId == Resource.getId(getActivity(), "btn_register_info_enter")){
            // Timing and the log upload start only when the player confirms this screen, not when
            // registration itself returns.
            popFragmentFromStack();
            //注册流程结束，开始计时
            AddictionReportCDTManager.getInstance().startCountDownTimer();
            LogManager.getInstance().loginStartUploadHbLogs(getActivity());
        }
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }
}
