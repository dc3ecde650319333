/*
 * Shows a server-provided HTML page, the disclaimer by default, in a WebView behind a back button.
 * initData fires one POST whose route is built from page(). The response callback either renders
 * return_data as HTML or toasts it as a message. Because page() is protected and not final, a
 * subclass can reuse the whole screen for another about/ page by returning a different name.
 */
package com.zalmelor.gjegou.mine;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DisclaimerActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private WebView mWvDetail;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_disclaimer);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mWvDetail = (WebView) findViewById(R.id.wv_detail);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    /** The about/ page the server is asked for. */
    protected String page() {
        // Sent as the third route value to Encrypt.setMap in getData.
        return "disclaimer";
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // The first two route values are fixed; only the page name varies.
        Encrypt.setMap(map, "ovapp", "about", page());
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("disclaimerResponse", response);
                String state = Tools.judge(response, DisclaimerActivity.this);
                assert state != null;
                // With state "1", return_data is treated as a full HTML document and loaded with a
                // null base URL.
                if (state.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String return_data = jsonObject.getString("return_data");
                        mWvDetail.loadDataWithBaseURL(null, return_data, "text/html", "utf-8", null);
                        // Enables scripts, pinch zoom with the built-in controls, and overview
                        // mode for the loaded page.
                        mWvDetail.getSettings().setJavaScriptEnabled(true);
                        mWvDetail.getSettings().setSupportZoom(true);
                        mWvDetail.getSettings().setBuiltInZoomControls(true);
                        mWvDetail.getSettings().setLoadWithOverviewMode(true);
                        mWvDetail.setWebChromeClient(new WebChromeClient());


                    } catch (JSONException e) {
                        // JSON errors only print a stack trace, so a malformed success reply
                        // leaves the WebView as it was.
                        e.printStackTrace();
                    }
                } else if (state.equals("0")) {
                    // For state "0", return_data is shown as a short toast; states other than "0"
                    // and "1" do nothing.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String return_data = jsonObject.getString("return_data");
                        Toast.makeText(getApplicationContext(), return_data, Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
