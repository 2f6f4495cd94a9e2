/*
 * Builds a borderless dialog whose only content is a WebView loading the given URL with JavaScript
 * on, sized to fill the screen; the page starts loading as soon as the dialog is constructed,
 * before show() is called.
 */
package com.dalrevex.base.view.webview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A full-screen dialog showing one web page (the service terms or privacy policy).
 */
public class DefaultWebViewDialog extends Dialog {

    @SuppressLint("SetJavaScriptEnabled")
    public DefaultWebViewDialog(Context context, String url) {
        super(context);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps pages that links open inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.loadUrl(url);
    }
}
