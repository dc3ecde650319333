/*
 * Collects a feedback message and a contact string and posts them to the about/feedback route.
 * onClick checks both fields in order, content before contact, and only then calls submit, which
 * attaches a save token read from preferences. The reply's return_data is toasted, and state "1"
 * closes the screen.
 */
package com.zalmelor.gjegou.mine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class FeedBackActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private TextView mTvSubmit;
    private EditText mEtContent;
    private EditText mEtPhone;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {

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
            case R.id.tv_submit:
                // Content is checked before contact, so with both boxes empty only the content
                // prompt is shown.
                if (mEtContent == null || mEtContent.getText().length() == 0) {
                    Tools.toast("请填写反馈内容");
                } else if (mEtPhone == null || mEtPhone.getText().length() == 0) {
                    Tools.toast("请填写你的联系方式");
                } else {
                    submit();
                }
                break;
        }
    }

    private void submit() {
        // An empty member id is passed here; the token sent is whatever "saveToken" then holds in
        // the "save" preferences, or "" if nothing is stored.
        Encrypt.GetSaveToken("", FeedBackActivity.this);
        SharedPreferences preferences = getSharedPreferences("save",
                Activity.MODE_PRIVATE);
        String saveToken = preferences.getString("saveToken", "");
        Log.i("saveToken", saveToken);
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "about", "feedback");
        // The contact text is sent as typed, with no check on its format.
        map.put("subd[contact]", mEtPhone.getText().toString());
        map.put("subd[content]", mEtContent.getText().toString());
        map.put("save_token", saveToken);
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("submitResponse", response);
                String state = Tools.judge(response, FeedBackActivity.this);
                assert state != null;
                // The toast and the close both sit inside the try, so a reply without return_data
                // skips both: getString throws before state "1" can reach finish.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String return_data = jsonObject.getString("return_data");
                    Toast.makeText(getApplicationContext(), return_data, Toast.LENGTH_SHORT).show();
                    if (state.equals("1")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
