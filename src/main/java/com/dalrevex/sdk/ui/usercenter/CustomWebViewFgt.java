/*
 * Hosts a web page from the url argument in an X5 WebView with a thin progress bar, and gives the
 * page two JavaScript-callable methods. jsBindPhone asks the user to bind a phone and reports the
 * choice through the bind-phone callback. jsDownloadOrStartApp either launches an installed app or
 * downloads and installs its APK. The fields isDownloadFinished, downloadedUrl and installApkPath
 * carry a finished download between clicks, so the same URL installs again without a new download.
 * Both dialogs are placed by setupDialog, and the WebView is destroyed in onDestroy.
 */
package com.dalrevex.sdk.ui.usercenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.tencent.smtt.sdk.WebView;
import com.dalrevex.base.reflection.Resource;
import com.dalrevex.base.utils.Utils;
import com.dalrevex.event.LogManager;
import com.dalrevex.interfaces.DispatcherManager;
import com.dalrevex.sdk.UnionApi;
import com.dalrevex.sdk.callback.CallbackManager;
import com.dalrevex.sdk.lib.filedownloader.DownloadCallback;
import com.dalrevex.sdk.lib.filedownloader.FileDownloaderTaskManager;
import com.dalrevex.sdk.ui.BasicFgt;
import com.dalrevex.sdk.view.ConfirmDialog;
import com.dalrevex.sdk.view.webview.DefaultX5WebChromeClient;
import com.dalrevex.sdk.view.webview.DefaultX5WebView;

import java.io.File;

/**
 * 主页自定义WebView展示
 */
public class CustomWebViewFgt extends BasicFgt {

    private static final String TAG = "CustomWebViewFgt";
    private WebView webview;
    /**
     * Hides the bar at 100 and otherwise shows it with the current value; mProgressBar is created
     * just before this client is attached, so the client is never attached without it.
     */
    private DefaultX5WebChromeClient webChromeClient = new DefaultX5WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(webView, newProgress);
        }
    };
    /**
     * Holds the most recently shown dialog; each button handler dismisses through this field
     * rather than through its dialog argument.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Together with downloadedUrl, this lets a repeat click on the same URL go straight to
     * installing installApkPath.
     */
    private boolean isDownloadFinished = false;
    private String installApkPath;
    private String downloadedUrl; // the page's url that installApkPath was downloaded from
    private ProgressBar mProgressBar;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "union_view_custom_webview");
    }

    @Override
    public boolean hideLeftButton() {
        return true;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initView() {
        super.initView();
        if (getArguments() != null) {
            String url = getArguments().getString("url");
            if (!TextUtils.isEmpty(url)) {
                Log.d(TAG, "load url: " + url);
                RelativeLayout mWVContent = findViewById(Resource.getId(getActivity(), "wv_content"), RelativeLayout.class);
                webview = createWebView(getActivity());
                // The bar is 8 pixels high and uses a drawable looked up by name.
                mProgressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 8);
                mProgressBar.setLayoutParams(params);
                mProgressBar.setProgressDrawable(getActivity().getResources().getDrawable(Resource.getDrawable(getActivity(), "union_custom_web_progress")));
                mWVContent.addView(mProgressBar);

                webview.setBackgroundColor(Color.TRANSPARENT);
                webview.setWebChromeClient(webChromeClient);
                webview.loadUrl(url);
                // Wide viewport plus overview mode lets a page that declares a wide viewport be
                // zoomed out to fit the view width.
                webview.getSettings().setUseWideViewPort(true);
                webview.getSettings().setLoadWithOverviewMode(true);
                LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                webview.setLayoutParams(webViewParams);
                mWVContent.addView(webview);
            } else {
                Log.e(TAG, "load url error: url isEmpty");
            }
        }
    }

    private WebView createWebView(Context context) {
        return new DefaultX5WebView(context) {
            @JavascriptInterface
            public void jsBindPhone() {
                // The confirm button dismisses the dialog and fires the bind-phone callback from
                // CallbackManager with an empty message and null data; the fragment itself does
                // not navigate.
                confirmDialog = new ConfirmDialog(getActivity(), "绑定手机号后即可使用", "去绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                        DispatcherManager.getInstance().onSuccess(CallbackManager.getInstance().getApiToBindPhoneCallback(), "", null);
                    }
                });
                setupDialog(confirmDialog);
                confirmDialog.show();
            }

            @JavascriptInterface
            public void jsDownloadOrStartApp(final String url, final String appName, final String pkgName) {
                Log.d(CustomWebViewFgt.TAG, "url=" + url + ", appName=" + appName + ", pkgName=" + pkgName);
                // Chooses by whether pkgName is installed: installed apps get a button that starts
                // them, others a button that downloads; appName only fills the dialog text and
                // toasts.
                if (Utils.checkAppInstalled(context, pkgName)) {
                    confirmDialog = new ConfirmDialog(getActivity(), "是否前往" + appName + "领取更多福利", "启动", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmDialog.dismiss();
                            Utils.toast(UnionApi.mActivity, "打开" + appName + "应用");
                            Utils.startApp(getActivity(), pkgName);
                        }
                    });
                    setupDialog(confirmDialog);
                    confirmDialog.show();
                } else {
                    confirmDialog = new ConfirmDialog(getActivity(), "是否前往" + appName + "领取更多福利", "下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The work is posted to the main thread's queue, so dismissing the
                            // dialog and starting or reusing a download run there after this click
                            // returns.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    confirmDialog.dismiss();
                                    // Reuse requires both a finished download and the same url; a
                                    // different URL, or any URL before the first success, starts a
                                    // new download into the download folder.
                                    if (isDownloadFinished && url.equals(downloadedUrl)) {
                                        Utils.toast(UnionApi.mActivity, "启动安装");
                                        Utils.installApk(UnionApi.mActivity, installApkPath);
                                    } else {
                                        FileDownloaderTaskManager.getInstance(UnionApi.mActivity).startDownloadTask(url,
                                                Utils.getFilePath(UnionApi.mActivity, "download"), false, new DownloadCallback() {
                                                    @Override
                                                    public void onSuccess(BaseDownloadTask task) {
                                                        // Recorded before installing, so a later click on
                                                        // this URL installs installApkPath directly; the
                                                        // path joins the task's path and filename with the
                                                        // platform separator.
                                                        isDownloadFinished = true;
                                                        downloadedUrl = url;
                                                        installApkPath = task.getPath() + File.separator + task.getFilename();
                                                        Utils.toast(UnionApi.mActivity, "启动安装");
                                                        Utils.installApk(UnionApi.mActivity, installApkPath);
                                                        FileDownloaderTaskManager.getInstance(getActivity()).onDestroy();
                                                    }

                                                    @Override
                                                    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                                        // The percent is truncated. For example, 3,000 of
                                                        // 10,000 bytes gives 30 and no toast, while 4,000
                                                        // gives 40 and a progress toast. Anything under 1%
                                                        // gives 0 and the start toast, and 100 also counts
                                                        // as a multiple of 20.
                                                        int progress = (int) ((float) soFarBytes / totalBytes * 100);
                                                        if (progress == 0) {
                                                            Utils.toast(UnionApi.mActivity, "开始下载");
                                                        } else if (progress % 20 == 0) {
                                                            Utils.toast(UnionApi.mActivity, "下载中" + progress + "% ...");
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(int code, String msg) {
                                                        Utils.toast(UnionApi.mActivity, msg);
                                                    }
                                                });
                                        // The click is logged only when a download is started, not
                                        // when a finished APK is installed again.
                                        LogManager.getInstance().sdkLog(UnionApi.mActivity, "click_download_btn");
                                    }
                                }
                            });
                        }
                    });
                    setupDialog(confirmDialog);
                    confirmDialog.show();
                }
            }
        };
    }

    /**
     * Landscape anchors the dialog to the left edge, offset right by width × 0.73 × 0.52 (2,000 px
     * gives 759), and y keeps the WRAP_CONTENT constant. Portrait anchors it to the bottom, raised
     * by height × 0.77 × 0.2 (1,600 px gives 246), with x left at WRAP_CONTENT.
     */
    private void setupDialog(ConfirmDialog dialog) {
        int marginHorizontal = WindowManager.LayoutParams.WRAP_CONTENT;
        int marginVertical = 0;
        int gravity;
        WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (Utils.isScreenLandscape(getActivity())) {
            gravity = Gravity.LEFT;
            marginHorizontal = (int)(wm.getDefaultDisplay().getWidth() * 0.73 * 0.52);
            marginVertical = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            gravity = Gravity.BOTTOM;
            marginVertical = (int)(wm.getDefaultDisplay().getHeight() * 0.77 * 0.2);
        }
        Window window = dialog.getWindow();
        window.setGravity(gravity);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = marginHorizontal;
        lp.y = marginVertical;
        window.setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        // webview stays null when no url was given, hence the check before destroying it.
        if (webview != null) {
            webview.destroy();
        }
        super.onDestroy();
    }
}
