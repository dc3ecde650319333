/*
 * An agent application form. On start, getData fetches the article named "apply" and keeps its
 * HTML in ruleText, which popRule later shows in a WebView inside a dialog. Tapping the province
 * field opens ChooseCityActivity for a result, and the returned four-string list is stored in
 * list, with its fourth entry shown. Submit goes ahead only when list holds exactly four entries.
 * submit then posts those entries, the four text fields and a save token from the "save"
 * preferences. On state "1" it toasts the server message and closes the form.
 */
package com.zalmelor.gjegou.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.ChooseCityActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private EditText mEtName;
    private EditText mEtPhone;
    private TextView mTvProvinceDetail;
    private EditText mEtEmail;
    private EditText mEtAddress;
    private TextView mTvSubmit;
    /**
     * Null until ChooseCityActivity returns. It then holds four entries, used in order as province
     * id, city id, district id and region_json; the last is also shown as the chosen region.
     */
    List<String> list;
    /**
     * Set only by getData's state "1" branch, so it stays null until the rule article has arrived.
     */
    private String ruleText;
    private TextView mTvRule;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_join);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mTvProvinceDetail = (TextView) findViewById(R.id.tv_provinceDetail);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        mEtAddress = (EditText) findViewById(R.id.et_address);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvRule = (TextView) findViewById(R.id.tv_rule);

    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        mTvProvinceDetail.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        mTvRule.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getData();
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
            case R.id.tv_provinceDetail: {
                Intent intent = new Intent(this, ChooseCityActivity.class);
                // Request code 1 is the one onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
            break;
            case R.id.tv_submit: {
                // The size check guards the four list.get calls in submit; the text fields are
                // sent without any checks.
                if (list != null && list.size() == 4) {
                    submit();
                } else {
                    // Prompt asking the user to pick a province and city first.
                    Tools.toast("请选择省市");
                }
                }
            break;
            case R.id.tv_rule:
                popRule();
                break;
        }
    }

    private void submit() {
        // Called before the token is read from the "save" preferences under "saveToken"; if
        // nothing is stored, the default is sent.
        Encrypt.GetSaveToken(null, this);
        SharedPreferences save = getSharedPreferences("save", MODE_PRIVATE);
        String saveToken = save.getString("saveToken", "");
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "home", "agent");
        map.put("agent[province_id]", list.get(0));
        map.put("agent[city_id]", list.get(1));
        map.put("agent[district_id]", list.get(2));
        map.put("agent[region_json]", list.get(3));
        map.put("agent[contacts]", mEtName.getText().toString());
        map.put("agent[agent_tel]", mEtPhone.getText().toString());
        map.put("agent[agent_email]", mEtEmail.getText().toString());
        // msg_content is filled from the address field.
        map.put("agent[msg_content]", mEtAddress.getText().toString());
        map.put("save_token", saveToken);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Command.TestUrl).params(map);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("multiResponse", response);
                String state = Tools.judge(response, JoinActivity.this);
                assert state != null;
                // On "1" the server message is toasted and the form closes. finish is inside the
                // try, so a body without return_data keeps the form open.
                if (state.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String return_data = jsonObject.getString("return_data");
                        Tools.toast(return_data);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (state.equals("0")) {
                    // On "0" the server message is toasted and the form stays open for another
                    // try.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String return_data = jsonObject.getString("return_data");
                        Tools.toast(return_data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with data replaces list; any other result keeps the previous choice,
        // or null if none was made.
        if (data != null && requestCode == 1 && resultCode == 1) {
            list = data.getStringArrayListExtra("cityDetail");
            mTvProvinceDetail.setText(list.get(3));
        }
    }


    private void popRule() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.ruleitem, null);
        WebView mWv = (WebView) view.findViewById(R.id.wv);
        builder.setView(view);
        // The dialog's window gravity is set after create and before show.
        AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        try {
            // ruleText is loaded as HTML with no base URL, and JavaScript is enabled on the
            // settings after the load is requested.
            mWv.loadDataWithBaseURL(null, ruleText, "text/html", "utf-8", null);
            WebSettings webSettings = mWv.getSettings();
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {

        }
    }

    /**
     * Asks for the article named "apply"; its return_data is the HTML that popRule shows. No retry
     * is made, so ruleText stays null after an error or a state "0" reply.
     */
    private void getData() {

        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "about", "article");
        map.put("arfile", "apply");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Command.TestUrl).params(map);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("ruleResponse", response);
                String state = Tools.judge(response, JoinActivity.this);
                assert state != null;
                if (state.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        ruleText = jsonObject.getString("return_data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (state.equals("0")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String return_data = jsonObject.getString("return_data");
                        Tools.toast(return_data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
