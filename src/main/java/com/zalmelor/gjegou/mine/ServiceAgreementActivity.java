/*
 * Fetches an HTML text from the server by calling Encrypt.setMap with "about" and "instructions",
 * and shows it in a WebView. The request is sent from init, and the view is touched only inside
 * the response callback. The result of Tools.judge picks the outcome. Status "1" loads return_data
 * as HTML and turns on JavaScript and zoom. Status "0" toasts return_data, and any other status
 * leaves the page empty. The back row only closes the screen.
 */
package com.zalmelor.gjegou.mine;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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

public class ServiceAgreementActivity extends BaseActivity {
    private RelativeLayout mRlBack;
    private WebView mWvDetail;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_service_agreement);
    }

    @Override
    protected void init() {
        // This only starts the request; mWvDetail is used later, inside onResponse, not during
        // this call.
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
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "about", "instructions");
        //参与服务器交互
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
                        //此处对数据进行处理
                        Log.i("disclaimerResponse", response);
                        // Branches on this value: "1" renders the page, "0" toasts return_data,
                        // and any other value gives the user no feedback.
                        String status = Tools.judge(response, ServiceAgreementActivity.this);
                        assert status != null;
                        if (status.equals("1")) {
                            //获取成功，直接显示数据
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String return_data = jsonObject.getString("return_data");
                                // return_data is taken as an HTML string encoded as UTF-8. With a
                                // null base URL, relative links and resources inside it have
                                // nothing to resolve against.
                                mWvDetail.loadDataWithBaseURL(null, return_data, "text/html", "utf-8", null);
                                // The settings object belongs to the same WebView. JavaScript and
                                // zoom are switched on after the load call, and
                                // LoadWithOverviewMode lets the page start zoomed out to fit the
                                // view width.
                                WebSettings mWebSettings = mWvDetail.getSettings();
                                mWvDetail.getSettings().setJavaScriptEnabled(true);
                                //设置可以支持缩放
                                mWebSettings.setSupportZoom(true);

                                //设置出现缩放工具
                                mWebSettings.setBuiltInZoomControls(true);

                                mWebSettings.setLoadWithOverviewMode(true);
                                // A plain WebChromeClient gives JavaScript dialogs and page
                                // progress a handler, which a WebView lacks without one.
                                mWvDetail.setWebChromeClient(new WebChromeClient());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (status.equals("0")) {
                            //获取失败，弹出消息
                            try {
                                //解析response转化为json对象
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
