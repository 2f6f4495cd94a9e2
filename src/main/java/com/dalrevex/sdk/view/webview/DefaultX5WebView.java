/*
 * Sets up the X5 WebView in its constructor. JavaScript and DOM storage are turned on, UTF-8 is
 * the default text encoding, and a client loads every requested URL in this same view. The view
 * also registers itself as the page's JavaScript object under JS_INTERFACE_NAME.
 */
package com.dalrevex.sdk.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * SDK 网页用的 X5 WebView：开启 JS 与 DOM 存储，页面内跳转留在本视图，
 * 自身以 JS_INTERFACE_NAME 注册为 JS 接口，子类中带 @JavascriptInterface 的方法可被页面调用
 */
public class DefaultX5WebView extends WebView {

    /**
     * 页面中调用方式：window.union.jsBindPhone()
     */
    public static final String JS_INTERFACE_NAME = "union";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public DefaultX5WebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Loading the URL here and returning true keeps link navigation inside this view
                // instead of handing it to another app.
                webView.loadUrl(url);
                return true;
            }
        });
        // Registered last, once the settings and the client are in place.
        addJavascriptInterface(this, JS_INTERFACE_NAME);
    }
}
