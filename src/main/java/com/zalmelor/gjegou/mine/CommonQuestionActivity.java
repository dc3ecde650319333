/*
 * Shows the common-questions page. init posts the "ovapp"/"about"/"problem" request, and on a
 * reply judged "1" the HTML string in return_data is loaded into the WebView. A reply judged "0"
 * shows its return_data text as a toast instead. The request carries no user id or session key,
 * only the fields that Encrypt.setMap adds.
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
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常见问题
 */
public class CommonQuestionActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private WebView mWvDetail;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_common_question);
    }

    @Override
    protected void init() {
        // The request starts from init, but the callback writes to mWvDetail, which findViewById
        // assigns. The reply must therefore arrive after the views are bound.
        getData();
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

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void getData() {
        // Only the common fields for the about/problem call are sent, so the page is the same for
        // every user.
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "about", "problem");

        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("disclaimerResponse", response);

                        String judge = Tools.judge(response, CommonQuestionActivity.this);
                        assert judge != null;
                        if (judge.equals("1")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // return_data holds the page's HTML markup on success, but a plain
                                // message on failure.
                                String webData = jsonObject.getString("return_data");

                                // With a null base URL the page loads as about:blank, so relative
                                // links and resource paths in the HTML have nothing to resolve
                                // against.
                                mWvDetail.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);
                                // Turns on JavaScript and built-in zoom controls for the loaded
                                // HTML, and fits wide content to the screen width in overview
                                // mode.
                                mWvDetail.getSettings().setJavaScriptEnabled(true);
                                mWvDetail.getSettings().setSupportZoom(true);
                                mWvDetail.getSettings().setBuiltInZoomControls(true);
                                mWvDetail.getSettings().setLoadWithOverviewMode(true);
                                mWvDetail.setWebChromeClient(new WebChromeClient());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (judge.equals("0")) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String returnData = jsonObject.getString("return_data");
                                // The server's failure text is shown as a short toast, while the
                                // WebView stays empty. A judge value other than "1" or "0" leaves
                                // the screen unchanged.
                                Toast.makeText(getApplicationContext(), returnData, Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }
}
