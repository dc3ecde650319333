/*
 * Shows a server page in a WebView with a progress bar. init reads the id passed as the "message"
 * extra, and initData appends it to a fixed page address and loads it. MyWebViewClient and
 * MyWebChromeClient report back through the three callback methods here, which show, hide and
 * advance the progress bar.
 */
package com.zalmelor.gjegou.main;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.web.MyWebChromeClient;
import com.zalmelor.gjegou.web.MyWebViewClient;

public class AdvertActivity extends BaseActivity implements MyWebViewClient.WebViewCallback, MyWebChromeClient.ChromeCallback {

    private RelativeLayout rlBack;
    private WebView webView;
    private ProgressBar progressBar;
    private String message;
    private String urlId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_advert);
    }

    @Override
    protected void init() {
        // Appended to the address without encoding. A missing extra is null and becomes the text
        // "null" in the address.
        message = getIntent().getStringExtra("message");
    }

    @Override
    protected void findViewById() {
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        webView = (WebView) findViewById(R.id.tv_advert_content);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    protected void setListener() {
        rlBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        webView.setWebViewClient(new MyWebViewClient(this));
        WebSettings settings = webView.getSettings();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        // setMixedContentMode exists only from Lollipop on, hence the version check. ALWAYS_ALLOW
        // lets a page served over https load http content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The chrome client drives updateLoadingProgress, and the view client drives pageStarted
        // and pageFinished, with this activity as their callback.
        webView.setWebChromeClient(new MyWebChromeClient(this));
        Log.d("this is message", "this is message");
        webView.loadUrl("http://www.shop.example/ovov_sys/gg.php?action=order_push_content&id=" + message);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void pageStarted(String url) {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void pageFinished(String url) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void updateLoadingProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
