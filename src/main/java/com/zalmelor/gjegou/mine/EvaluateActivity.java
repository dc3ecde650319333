/*
 * Lets a user rate and review one product. init takes the goods id from the launching intent, and
 * onClick checks that the comment box is not empty. evaluate then posts the comment, the star
 * count and the product id together with the member's session values. The reply's message is
 * toasted whatever the state, and only state "1" closes the screen, so after a rejected submit the
 * typed text is still there for another try.
 */
package com.zalmelor.gjegou.mine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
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

public class EvaluateActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private TextView mTvSubmit;
    private RatingBar mRb;
    private EditText mEtContent;
    /**
     * Read in init from the "goodsId" extra; it is null if the extra is absent, and it is sent as
     * comm[goods_id].
     */
    String goodsId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_evaluate);
    }

    @Override
    protected void init() {
        goodsId = getIntent().getStringExtra("goodsId");
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mRb = (RatingBar) findViewById(R.id.rb);
        mEtContent = (EditText) findViewById(R.id.et_content);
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
                // Only an empty box is rejected; text made only of spaces passes the length check
                // and is submitted.
                if (mEtContent.getText().length() <= 0) {
                    Tools.snack(mTvSubmit, "请输入评论内容");
                } else {
                    evaluate();
                }
                break;
        }
    }

    private void evaluate() {
        String memberId = Tools.getMemberId(ThisApplication.getInstance());

        // Called before the preferences are read; the token sent is whatever "saveToken" holds in
        // the "save" preferences afterwards, or "" if nothing is stored.
        Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());

        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());

        SharedPreferences preferences = getSharedPreferences("save",
                Activity.MODE_PRIVATE);
        String saveToken = preferences.getString("saveToken", "");
        Log.i("saveToken", saveToken);
        HashMap<String, String> map = new HashMap<>();

        // Shared request fields come from Encrypt.setMap; the bracketed comm[...] keys below carry
        // the review itself.
        Encrypt.setMap(map, "ovapp", "goods", "submit_comment");


        map.put("save_token", saveToken);
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);

        map.put("comm[goods_id]", goodsId);

        map.put("comm[comment]", mEtContent.getText().toString());

        // The float rating is cast to int, which drops any fraction: 3.5 stars is sent as "3".
        map.put("comm[star]", "" + (int) mRb.getRating());

        Log.i("memberId", memberId);
        Log.i("save", saveToken);

        PostFormBuilder postFormBuilder = OkHttpUtils.post();

        postFormBuilder.url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("evaluateResponse", response);
                String state = Tools.judge(response, EvaluateActivity.this);
                assert state != null;
                // The message is toasted for success and failure alike, before the state decides
                // whether to close the screen.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String return_data = jsonObject.getString("return_data");
                    Tools.toast(return_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // State "1" closes the screen; any other state leaves it open with the input
                // intact.
                if (state.equals("1")) {
                    finish();
                } else if (state.equals("0")) {

                }
            }
        });
    }
}
