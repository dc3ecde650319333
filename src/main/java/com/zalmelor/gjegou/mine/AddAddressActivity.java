/*
 * Form screen that either creates a delivery address on the server or updates an existing one.
 * init reads the "sign" extra and the parcelled address, and initView uses those two fields to
 * pre-fill the form in edit mode, so init must have run first. Tapping save checks that name,
 * phone and detailed address are non-empty, then save() builds one form POST. Its "act" is
 * address_edit or address_add, chosen by the same edit test initView uses. The screen closes only
 * when the reply's state is "1"; province, area and post code may be sent empty.
 */
package com.zalmelor.gjegou.mine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.AddressList;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Adds a delivery address; started with Parcelable "address" and "sign"="edit" it edits that one.
 */
public class AddAddressActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtProvince;
    private EditText mEtArea;
    private EditText mEtPostCode;
    private EditText mEtDetailAddress;
    private CheckBox mCbDefault;
    private TextView mTvSave;
    /**
     * The address being edited. It is null when the intent carried no extras or no "address"
     * parcel, and then the screen behaves as an add form even if sign is "edit".
     */
    private AddressList.ReturnDataBean address;
    private String sign;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_address);
    }

    @Override
    protected void init() {
        sign = getIntent().getStringExtra("sign");
        // getExtras() returns null when the starter put no extras at all, so the parcel is read
        // only behind this check.
        if (getIntent().getExtras() != null) {
            address = getIntent().getExtras().getParcelable("address");
        }
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtProvince = (EditText) findViewById(R.id.et_province);
        mEtArea = (EditText) findViewById(R.id.et_area);
        mEtPostCode = (EditText) findViewById(R.id.et_postCode);
        mEtDetailAddress = (EditText) findViewById(R.id.et_detailAddress);
        mCbDefault = (CheckBox) findViewById(R.id.cb_default);
        mTvSave = (TextView) findViewById(R.id.tv_save);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Both conditions are needed because the title and every setText below read address
        // fields; a missing parcel falls back to a blank add form.
        if ("edit".equals(sign) && address != null) {
            mTvTitle.setText("编辑收货地址");
            mEtName.setText(address.getConsignee());
            mEtPhone.setText(address.getContact());
            mEtProvince.setText(address.getProvince());
            mEtArea.setText(address.getArea());
            mEtPostCode.setText(address.getPost_code());
            mEtDetailAddress.setText(address.getDetailed());
            // Only the exact text "Y" ticks the box; null or any other value leaves it unticked,
            // matching the "Y"/"N" pair that save() sends.
            mCbDefault.setChecked("Y".equals(address.getIs_default()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_save:
                // The checks run in order and stop at the first empty field, so each tap shows at
                // most one toast; province, area and post code are never checked.
                if (TextUtils.isEmpty(mEtName.getText())) {
                    Tools.toast("请输入收货人姓名");
                } else if (TextUtils.isEmpty(mEtPhone.getText())) {
                    Tools.toast("请输入手机号码");
                } else if (TextUtils.isEmpty(mEtDetailAddress.getText())) {
                    Tools.toast("请输入详细地址");
                } else {
                    save();
                }
                break;
        }
    }

    private void save() {
        // Member id and session key both come from the last stored user row, and both are null
        // when no user is stored.
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        // GetSaveToken commits a fresh token to the "save" preferences before it returns, so the
        // read just below picks up this new token. Reading first would send whatever token an
        // earlier request left behind.
        Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
        SharedPreferences sp = ThisApplication.getInstance().getSharedPreferences("save", Activity.MODE_PRIVATE);
        String saveToken = sp.getString("saveToken", "");

        HashMap<String, String> map = new HashMap<>();
        // This repeats initView's edit test, so an edit posts to address_edit together with its
        // address_id, and every other case posts to address_add with no id.
        if ("edit".equals(sign) && address != null) {
            Encrypt.setMap(map, "ovapp", "my", "address_edit");
            map.put("addr[address_id]", address.getAddress_id());
        } else {
            Encrypt.setMap(map, "ovapp", "my", "address_add");
        }
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);
        map.put("save_token", saveToken);
        map.put("addr[consignee]", mEtName.getText().toString());
        map.put("addr[contact]", mEtPhone.getText().toString());
        map.put("addr[province]", mEtProvince.getText().toString());
        map.put("addr[area]", mEtArea.getText().toString());
        map.put("addr[post_code]", mEtPostCode.getText().toString());
        map.put("addr[detailed]", mEtDetailAddress.getText().toString());
        // The checkbox maps to "Y" or "N"; for example, a ticked box sends addr[is_default]=Y.
        map.put("addr[is_default]", mCbDefault.isChecked() ? "Y" : "N");

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("addAddressResponse", response);
                // judge returns the reply's "state" as text, or "" when the reply is not JSON with
                // a state, so the equals check further down always has a string to compare.
                String state = Tools.judge(response, AddAddressActivity.this);
                assert state != null;
                // The server's return_data message is toasted whatever the state. If that field is
                // missing, the JSONException only prints a stack trace, and the state check below
                // still runs.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String return_data = jsonObject.getString("return_data");
                    Tools.toast(return_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only state "1" closes the form; any other state keeps the entered values on
                // screen for another attempt.
                if (state.equals("1")) {
                    finish();
                }
            }
        });
    }
}
