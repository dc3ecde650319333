/*
 * Lets the user file an after-sales request for one order. init reads the order id from the
 * launching intent, and initData fills the type spinner from the refundSort string array. A submit
 * click with a non-empty reason calls getData, which posts the order id, the chosen type and the
 * typed reason to Command.TestUrl, together with the member id, session key and save token. The
 * server's return_data text is toasted, and the screen closes only when Tools.judge returns "1".
 * The orderId field is shared between init and getData, so a submit relies on init having run
 * first.
 */
package com.zalmelor.gjegou.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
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

public class RefundActivity extends BaseActivity {
    private RelativeLayout mRlBack;
    private TextView mTvSubmit;
    private Spinner mSpSort;
    private EditText mEtDetail;

    /**
     * Taken from the "orderId" intent extra; it stays null if the launching intent carries no such
     * extra.
     */
    private String orderId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_refound);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        System.out.println("orderId:  " + orderId);
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mSpSort = (Spinner) findViewById(R.id.sp_sort);
        mEtDetail = (EditText) findViewById(R.id.et_detail);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // getData turns spinner positions 0 and 1 into type values, so the order of the refundSort
        // array decides which label sends which value.
        String[] mItems = getResources().getStringArray(R.array.refundSort);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //为spinner绑定适配器
        mSpSort.setAdapter(adapter);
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
            case R.id.tv_submit:
                // Only a non-empty reason is submitted; whitespace counts as text here, so a
                // single space passes this check.
                if (mEtDetail.getText().length() > 0) {
                    getData();
                } else {
                    Tools.snack(mTvSubmit, getResources().getString(R.string.inputReason));
                }
                break;
        }
    }

    private void getData() {
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        // Encrypt.GetSaveToken is called before the "saveToken" preference is read, and the read
        // falls back to an empty string when nothing is stored.
        Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
        String session_key = Tools.getSessionKey(ThisApplication.getInstance());
        SharedPreferences prefs = ThisApplication.getInstance().getSharedPreferences("save", Context.MODE_PRIVATE);
        String saveToken = prefs.getString("saveToken", "");
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "order", "after_sales");
        map.put("session_key", session_key);
        map.put("save_token", saveToken);
        map.put("user_id", memberId);
        map.put("subd[order_id]", orderId);
        // Position 0 sends the first type value and position 1 the second; any other position
        // leaves subd[type] out of the map entirely.
        if (mSpSort.getSelectedItemPosition() == 0) {
            map.put("subd[type]", "换货");
        } else if (mSpSort.getSelectedItemPosition() == 1) {
            map.put("subd[type]", "退货");
        }
        map.put("subd[reason]", mEtDetail.getText().toString());
        Log.i("memberId", memberId);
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
                        Log.i("refundResponse", response);
                        String status = Tools.judge(response, RefundActivity.this);
                        assert status != null;
                        //弹出服务器返回的消息
                        try {
                            //解析response转化为json对象
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when return_data is absent; the
                            // exception is caught, so the status check below still runs and no
                            // toast is shown.
                            String return_data = jsonObject.getString("return_data");
                            Tools.toast(return_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only status "1" closes the screen; on any other status the user stays
                        // and can edit the reason and submit again.
                        if (status.equals("1")) {
                            finish();
                        }
                    }
                });
    }
}
