/*
 * Relays two WebView load events to a WebViewCallback given at construction. Each override runs
 * the framework's own handling first and then passes only the URL on.
 */
package com.zalmelor.gjegou.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells the callback when a page starts and finishes loading.
 */
public class MyWebViewClient extends WebViewClient {
    /**
     * Must not be null, because both overrides call it without a check.
     */
    private WebViewCallback mWebViewCallback;

    public MyWebViewClient(WebViewCallback webViewCallback) {
        mWebViewCallback = webViewCallback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mWebViewCallback.pageStarted(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mWebViewCallback.pageFinished(url);
    }

    public interface WebViewCallback {
        void pageStarted(String url);

        void pageFinished(String url);
    }
}
