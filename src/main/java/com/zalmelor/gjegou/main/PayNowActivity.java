/*
 * Shows the order id and total passed in by intent and, when pay is tapped, asks the server to
 * prepare a payment for that order. The base-class hooks set the layout, read the extras, bind the
 * views and listeners, then fill the two text views. A successful reply stores a routing value
 * under "sign" in the "money" preferences before the WeChat payment starts, so the value is in
 * place when the payment result is handled. A failed reply shows the server's message as a toast.
 */
package com.zalmelor.gjegou.main;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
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
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 立即支付: pays the order "orderNo" (the order id) through WeChatPay. The server hands out the
 * prepay order; WXPayEntryActivity then routes by the "money" sign, "market" for a market order and
 * "buy" for any other.
 */
public class PayNowActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private TextView mTvOrderNoDetail;
    private TextView mTvTotalPriceDetail;
    private TextView mTvPay;
    /**
     * Sent to the server as order_id and shown unchanged.
     */
    private String orderNo;
    /**
     * Display text only: it is prefixed with the yuan sign and never parsed as a number.
     */
    private String totalPrice;
    /**
     * "clothes" or "market".
     */
    private String sign;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_pay_now);
    }

    @Override
    protected void init() {
        orderNo = getIntent().getStringExtra("orderNo");
        totalPrice = getIntent().getStringExtra("totalPrice");
        sign = getIntent().getStringExtra("sign");
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvOrderNoDetail = (TextView) findViewById(R.id.tv_orderNoDetail);
        mTvTotalPriceDetail = (TextView) findViewById(R.id.tv_totalPriceDetail);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mTvOrderNoDetail.setText(orderNo);
        // For example, a totalPrice of "25.00" shows as "￥25.00".
        mTvTotalPriceDetail.setText("￥" + totalPrice);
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
            case R.id.tv_pay:
                pay();
                break;
        }
    }

    private void pay() {
        HashMap<String, String> map = new HashMap<>();
        // Encrypt.setMap receives the route parts ovapp, order and pay, the same pattern the other
        // screens use with their own action names.
        Encrypt.setMap(map, "ovapp", "order", "pay");
        // The member id and session key identify the signed-in user to the server.
        map.put("user_id", Tools.getMemberId(ThisApplication.getInstance()));
        map.put("session_key", Tools.getSessionKey(ThisApplication.getInstance()));
        map.put("order_id", orderNo);
        OkHttpUtils.post().url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("payResponse", response);
                // Tools.judge reduces the reply to a state string; only "1" and "0" are handled,
                // and any other value does nothing here.
                String state = Tools.judge(response, PayNowActivity.this);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (state.equals("1")) {
                        // On success return_data is an object carrying the seven fields the WeChat
                        // payment call needs.
                        JSONObject data = jsonObject.getJSONObject("return_data");
                        SharedPreferences.Editor editor = getSharedPreferences("money", MODE_PRIVATE).edit();
                        // Any sign other than exactly "market", including null, is stored as
                        // "buy"; calling equals on the literal keeps a null sign from throwing.
                        editor.putString("sign", "market".equals(sign) ? "market" : "buy");
                        // commit writes synchronously, so the value is saved before the payment
                        // app is launched.
                        editor.commit();
                        WeChatPay weChatPay = new WeChatPay(PayNowActivity.this);
                        // Each field is read with getString, so a missing field throws a
                        // JSONException that is caught below; in that case no payment starts, but
                        // the sign has already been written.
                        weChatPay.pay(data.getString("appid"), data.getString("partnerid"), data.getString("prepayid"),
                                data.getString("noncestr"), data.getString("timestamp"), data.getString("package"),
                                data.getString("sign"));
                    } else if (state.equals("0")) {
                        // On state "0", return_data is a plain message string rather than an
                        // object.
                        Tools.toast(jsonObject.getString("return_data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
