/*
 * Forwards WebView page-load progress, as WebChromeClient reports it, to a callback supplied at
 * construction.
 */
package com.zalmelor.gjegou.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient {
    private ChromeCallback mChromeCallback;

    public MyWebChromeClient(ChromeCallback chromeCallback) {
        mChromeCallback = chromeCallback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // A null callback is allowed, and progress updates are then dropped.
        if (mChromeCallback != null) {
            mChromeCallback.updateLoadingProgress(newProgress);
        }
    }

    public interface ChromeCallback{
        void updateLoadingProgress(int progress);
    }
}
