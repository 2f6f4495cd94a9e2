/*
 * Shows the VIP certification page in an X5 WebView, built in initView from the url argument, with
 * a thin progress bar driven by a chrome client. A long press on an image asks for confirmation
 * and then downloads the image through FileDownloaderTaskManager. On success, the image is
 * inserted into the media store and a media-scan broadcast is sent. Without a non-empty url
 * argument, no web view is created and webview stays null. onDestroy checks for that null before
 * destroying it.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.sdk.lib.filedownloader.DownloadCallback;
import com.dalrevex.sdk.lib.filedownloader.FileDownloaderTaskManager;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.view.ConfirmDialog;
import com.dalrevex.sdk.view.webview.DefaultX5WebChromeClient;
import com.dalrevex.sdk.view.webview.DefaultX5WebView;

import java.io.File;
import java.io.FileNotFoundException;

/*
 * VIP认证页面
 */
public class VipCertFgt extends BasicFgt {

    /**
     * Created only in initView when a url is given. It stays null otherwise.
     */
    private WebView webview;
    /**
     * Created alongside webview, and updated by webChromeClient as pages load.
     */
    private ProgressBar mProgressBar;

    public VipCertFgt() {
    }

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_vip_cert");
    }

    @Override
    public boolean hideLeftButton() {
        // Comes from the user center: the header title is set to VIP certification and true is
        // returned. Otherwise false is returned.
        boolean isFromUserCenter = getArguments() != null && getArguments().getBoolean("isFromUserCenter");
        if (isFromUserCenter) {
            setHeaderTitle("VIP认证");
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        if (getArguments() != null) {
            String url = getArguments().getString("url");
            if (!TextUtils.isEmpty(url)) {
                RelativeLayout rlWebViewContainer = findViewById(Resource.getId(getActivity(), "wv_content"), RelativeLayout.class);
                webview = new DefaultX5WebView(getActivity()) {
                };
                // 进度条
                mProgressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
                // The bar is full width and a fixed 8 pixels high.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
                mProgressBar.setLayoutParams(layoutParams);
                mProgressBar.setProgressDrawable(getActivity().getResources().getDrawable(Resource.getDrawable(getActivity(), "union_custom_web_progress")));
                rlWebViewContainer.addView(mProgressBar);
                // The chrome client is attached before loadUrl, so progress from the first load
                // already reaches the bar.
                webview.setWebChromeClient(webChromeClient);
                webview.loadUrl(url);
                WebSettings webSettings = webview.getSettings();
                webSettings.setLoadWithOverviewMode(true);
                rlWebViewContainer.addView(webview);
                webview.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only image hits open the dialog. The long press returns true in every
                        // case, so it is consumed and not passed on, even for non-image hits.
                        final WebView.HitTestResult hitTestResult = webview.getHitTestResult();
                        // 长按图片时才提示保存
                        if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                            // 确认对话框，提示是否保存图片
                            new ConfirmDialog(getActivity(), "确定保存图片到相册？", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // 获取图片地址并下载
                                    String picUrl = hitTestResult.getExtra();
                                    startDownload(picUrl);
                                }
                            }).show();
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Downloads picUrl into the download/vip subpath returned by Utils.getFilePath. The callback
     * below only acts on success or failure; progress is ignored.
     */
    private void startDownload(String picUrl) {
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void progress(BaseDownloadTask task, int soFar, int total) {
            }

            @Override
            public void onSuccess(BaseDownloadTask task) {
                try {
                    // insertImage copies the downloaded file into the gallery and returns the new
                    // content URI as a string, or null when the insert fails.
                    String url = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), task.getTargetFilePath(), task.getFilename(), null);
                    if (!TextUtils.isEmpty(url)) {
                        // The broadcast asks the media scanner to index the new gallery entry.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        activity.sendBroadcast(intent);
                        Utils.toast(getActivity(), "保存图片成功");
                    } else {
                        // A null or empty URI is reported to the user as a storage-permission
                        // problem.
                        Utils.toast(getActivity(), "保存图片失败，请开启存储权限");
                    }
                } catch (FileNotFoundException e) {
                    // A missing downloaded file is only printed, and the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Shows the downloader's error message as it was received.
                Utils.toast(getActivity(), errorMessage);
            }
        };
        FileDownloaderTaskManager.getInstance(getActivity()).startDownloadTask(picUrl, Utils.getFilePath(getActivity(), "download" + File.separator + "vip"), false, callback);
    }

    /**
     * Hides the bar at 100. For any later load below 100, it shows the bar again and sets its
     * progress.
     */
    private DefaultX5WebChromeClient webChromeClient = new DefaultX5WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int progress) {
            if (progress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(progress);
            }
            super.onProgressChanged(webView, progress);
        }
    };

    @Override
    public void onDestroy() {
        if (webview != null) {
            webview.destroy();
        }
        // Calls onDestroy on the download task manager after destroying the web view, and before
        // the superclass teardown.
        FileDownloaderTaskManager.getInstance(getActivity()).onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
