/*
 * Logs each loading progress value (0–100) under its tag, then passes it to the base X5
 * WebChromeClient, so subclasses that call super keep the log line.
 */
package com.dalrevex.sdk.view.webview;

import android.util.Log;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * SDK 网页的默认 WebChromeClient，调用方重写 onProgressChanged 显示进度
 */
public class DefaultX5WebChromeClient extends WebChromeClient {

    private static final String TAG = "DefaultX5WebChrome";

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        Log.d(TAG, "progress: " + newProgress);
        super.onProgressChanged(webView, newProgress);
    }
}
