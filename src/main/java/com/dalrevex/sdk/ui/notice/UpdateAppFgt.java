/*
 * Update prompt that reads an UpdateApp from the arguments and compares it with the installed
 * version code to decide whether the update is forced. Its button works in two stages: a tap
 * before a finished download starts the download and fills the progress bar, and a tap after it
 * installs the package. The download callback sets isDownloadFinished and installApkPath, which
 * the next click reads to choose between the two. onDestroy shuts down the download manager.
 */
package com.dalrevex.sdk.ui.notice;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.dalrevex.base.phone.Device;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.bean.UpdateApp;
import com.dalrevex.sdk.lib.filedownloader.DownloadCallback;
import com.dalrevex.sdk.lib.filedownloader.FileDownloaderTaskManager;
import com.dalrevex.sdk.lib.moos.HorizontalProgressView;
import com.dalrevex.sdk.ui.BasicFgt;

import java.io.File;

public class UpdateAppFgt extends BasicFgt {
    private TextView mTvUpdateApp;
    private TextView mBtnUpdateApp;
    private boolean isHideLeftButton = false;//是否隐藏左按钮，强制更新则隐藏
    private boolean isDownloadFinished = false;//是否下载完成
    private HorizontalProgressView mHorizontalProgressView;
    /**
     * Null when there are no arguments or no "UnionUpdate" entry; in that case a tap on the button
     * does nothing.
     */
    private UpdateApp updateApp;
    /**
     * Set only when a download succeeds: the task's directory joined to its file name.
     */
    private String installApkPath;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_update_app");
    }

    @Override
    public boolean hideLeftButton() {
        return isHideLeftButton;
    }

    @Override
    protected void initView() {
        mTvUpdateApp = findViewById(Resource.getId(getActivity(), "tv_union_update_app"), TextView.class);
        mBtnUpdateApp = findViewById(Resource.getId(getActivity(), "btn_union_update_app"), TextView.class);
        mHorizontalProgressView = findViewById(Resource.getId(getActivity(), "pv_union_progressView_horizontal"), HorizontalProgressView.class);
        mTvUpdateApp.setMovementMethod(ScrollingMovementMethod.getInstance());
        setOnClickListener(mBtnUpdateApp);
        if (getArguments() != null) {
            updateApp = (UpdateApp) getArguments().getSerializable("UnionUpdate");
            if (updateApp != null) {
                int currentCode = Device.getVersionCode(getActivity());
                // Example: installed code 5 with forceUpdateVersion 6 and updateVersion 8 is
                // forced, so the left button is hidden. Code 7 is optional. At code 8 or above,
                // neither branch runs and the flag keeps its default of false.
                if (currentCode < updateApp.getForceUpdateVersion()) {
                    isHideLeftButton = true;
                } else if (currentCode < updateApp.getUpdateVersion()) {
                    isHideLeftButton = false;
                }
                mTvUpdateApp.setText(updateApp.getUpdateMsg());
            }
        }
        // Called last, once isHideLeftButton is settled, so anything the base class reads through
        // hideLeftButton() sees the final value.
        super.initView();
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == Resource.getId(getActivity(), "btn_union_update_app")) {
            // Once a download has finished, every later tap installs from the saved path without
            // downloading again.
            if (isDownloadFinished) {
                //安装
                Utils.installApk(getActivity(), installApkPath);
            } else {
                //下载
                if (updateApp != null) {
                    // The file goes into the folder Utils.getFilePath gives for "download". The
                    // callback below updates this fragment's fields and views.
                    FileDownloaderTaskManager.getInstance(getActivity()).startDownloadTask(updateApp.getDownloadUrl(), Utils.getFilePath(getActivity(), "download"), false, new DownloadCallback() {
                        @Override
                        public void onSuccess(BaseDownloadTask task) {
                            isDownloadFinished = true;
                            mHorizontalProgressView.setProgress(100);
                            mBtnUpdateApp.setText("安装应用");
                            // Example: task path "/x/download" and file name "a.apk" give
                            // "/x/download/a.apk", joined with the platform separator.
                            installApkPath = task.getPath() + File.separator + task.getFilename();
                            // Installs straight away. The button text and isDownloadFinished are
                            // already switched, so a later tap installs again.
                            Utils.installApk(getActivity(), installApkPath);
                        }

                        @Override
                        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // An unknown size (0 or -1) gives no percentage.
                            if (totalBytes > 0) {
                                // Example: 2,500,000 of 10,000,000 bytes gives 25.0. The float
                                // cast keeps the integer division from truncating to 0.
                                mHorizontalProgressView.setProgress(soFarBytes / (float) totalBytes * 100);
                            }
                        }

                        @Override
                        public void onFailure(int failureCode, String message) {
                            // Falls back to UnionApi.mActivity when the fragment is no longer
                            // attached, so the failure message can still be shown.
                            if (getActivity() != null) {
                                Utils.toast(getActivity(), message);
                            } else {
                                Utils.toast(UnionApi.mActivity, message);
                            }
                        }
                    });
                }
            }
        } else if (viewId == Resource.getId(getActivity(), "btn_header_back")) {
            popFragmentFromStack();
        }
    }

    @Override
    public void onDestroy() {
        // getActivity() is null once the fragment is detached, so the manager is only looked up
        // and shut down while an activity is present.
        if (getActivity() != null) {
            FileDownloaderTaskManager.getInstance(getActivity()).onDestroy();
        }
        super.onDestroy();
    }
}
