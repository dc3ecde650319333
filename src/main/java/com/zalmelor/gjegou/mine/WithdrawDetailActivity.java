/*
 * Adds a bank card for withdrawals. The bank comes from a spinner filled with the R.array.bank
 * entries, and the card number, holder name, ID number and phone are typed in. Save checks that
 * the four text fields are filled, in that order, and toasts the first missing one. It then posts
 * everything as a my/bank_add request, toasts the server message, and closes the screen on a
 * status of "1".
 */
package com.zalmelor.gjegou.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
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

public class WithdrawDetailActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private TextView mTvSave;
    private Spinner mSpBank;
    private EditText mEtBank;
    private EditText mEtName;
    private EditText mEtIdCard;
    private EditText mEtPhone;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_withdraw_detail);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvSave = (TextView) findViewById(R.id.tv_save);
        mSpBank = (Spinner) findViewById(R.id.sp_bank);
        mEtBank = (EditText) findViewById(R.id.et_bank);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtIdCard = (EditText) findViewById(R.id.et_idCard);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // A spinner whose adapter has items starts with the first item selected, which getData
        // relies on when it reads getSelectedItem without a null check.
        String[] mItems = getResources().getStringArray(R.array.bank);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpBank.setAdapter(adapter);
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
            case R.id.tv_save:
                // The checks stop at the first empty field, so only one toast appears per tap.
                // Only emptiness is tested, not the format of the number, ID or phone.
                if (TextUtils.isEmpty(mEtBank.getText())) {
                    Tools.toast(getResources().getString(R.string.inputCardNumber));
                } else if (TextUtils.isEmpty(mEtName.getText())) {
                    Tools.toast(getResources().getString(R.string.inputName));
                } else if (TextUtils.isEmpty(mEtIdCard.getText())) {
                    Tools.toast(getResources().getString(R.string.inputIdCard));
                } else if (TextUtils.isEmpty(mEtPhone.getText())) {
                    Tools.toast(getResources().getString(R.string.inputAccount));
                } else {
                    getData();
                }
        }


    }

    /**
     * Builds and posts the bank_add request. Credentials are gathered in the same order as on the
     * withdraw screen: member id, GetSaveToken, session key, then the saved token from the "save"
     * preferences, which is empty when absent.
     */
    private void getData() {

        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
        SharedPreferences sp = ThisApplication.getInstance().getSharedPreferences("save", Context.MODE_PRIVATE);
        String saveToken = sp.getString("saveToken", "");

        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map,"ovapp","my","bank_add");
        map.put("session_key",sessionKey);
        map.put("save_token",saveToken);
        map.put("user_id",memberId);
        map.put("subd[bank_id]","N");
        // The bank name is the spinner's selected text, sent with the same subd[...] key scheme as
        // the withdrawal request, plus the ID number and phone.
        map.put("subd[bank_name]",mSpBank.getSelectedItem().toString());
        map.put("subd[bank_no]",mEtBank.getText().toString());
        map.put("subd[true_name]",mEtName.getText().toString());
        map.put("subd[id_no]",mEtIdCard.getText().toString());
        map.put("subd[phone]",mEtPhone.getText().toString());

        OkHttpUtils.post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                       // Unlike the withdraw screen, this call uses Tools.judge and passes the
                       // activity. A result of "1" is treated as success below.
                       String state = Tools.judge(response,WithdrawDetailActivity.this);
                        assert state != null;
                        try {
                            JSONObject object = new JSONObject(response);
                            // The server message is toasted whenever the body parses, so the user
                            // sees the reason for a failure as well as the confirmation.
                            String text = object.getString("return_data");
                            Tools.toast(text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only success closes the screen. On any other status the form stays
                        // filled, so the user can correct it after reading the toast.
                        if (state.equals("1")) {
                            finish();
                        }

                    }
                });

    }

}
