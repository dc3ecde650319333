/*
 * Starts a purse recharge that is paid through WeChat Pay. After checking that the amount field is
 * non-empty, charge() posts the amount with the last stored user's id and session key. A state "1"
 * reply carries the prepay parameters in return_data; a "charge" marker is written to the "money"
 * preferences, and the parameters are then handed to WeChatPay.pay. State "0" toasts the server's
 * message, and any other state is ignored.
 */
package com.zalmelor.gjegou.mine;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.wechatpay.WeChatPay;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Recharges the purse: the server hands out a WeChat prepay order for the amount, which is paid
 * through WeChatPay; WXPayEntryActivity then routes by the "money" sign "charge".
 */
public class ChargeActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private EditText mEtMoney;
    private TextView mTvSure;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_charge);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mEtMoney = (EditText) findViewById(R.id.et_money);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvSure.setOnClickListener(this);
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
            case R.id.tv_sure:
                // Only emptiness is checked; the amount text is sent as typed, with no numeric
                // check here.
                if (TextUtils.isEmpty(mEtMoney.getText())) {
                    Tools.toast("请输入充值金额");
                } else {
                    charge();
                }
                break;
        }
    }

    private void charge() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "my", "recharge");
        map.put("user_id", Tools.getMemberId(ThisApplication.getInstance()));
        map.put("session_key", Tools.getSessionKey(ThisApplication.getInstance()));
        map.put("money", mEtMoney.getText().toString());

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("chargeResponse", response);
                String state = Tools.judge(response, ChargeActivity.this);
                assert state != null;
                if (state.equals("1")) {
                    try {
                        // return_data is an object on success but a message string for state "0".
                        // getJSONObject throws if the shape does not match, and then nothing is
                        // paid and only a stack trace is printed.
                        JSONObject data = new JSONObject(response).getJSONObject("return_data");
                        // WXPayEntryActivity reads this sign to open the right screen after paying.
                        SharedPreferences.Editor editor = getSharedPreferences("money", MODE_PRIVATE).edit();
                        // The marker is committed before pay() starts, so it is already stored
                        // when the payment flow returns.
                        editor.putString("sign", "charge");
                        editor.commit();
                        WeChatPay weChatPay = new WeChatPay(ChargeActivity.this);
                        // The seven arguments are positional strings, so their order must follow
                        // pay's parameter list; swapping two of them would still compile.
                        weChatPay.pay(data.getString("appid"), data.getString("partnerid"), data.getString("prepayid"),
                                data.getString("noncestr"), data.getString("timestamp"), data.getString("package"),
                                data.getString("sign"));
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
