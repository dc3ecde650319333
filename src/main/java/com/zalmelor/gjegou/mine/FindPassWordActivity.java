/*
 * Resets a forgotten password by phone number in two steps. Tapping the code button checks for an
 * 11-character number and asks the sms route to send a verification code. On success,
 * SecurityCodeCallback disables that button and starts a 60-second countdown that enables it
 * again. Tapping the submit button sends the phone, the code and both new password entries, each
 * hashed with Encrypt.MD5, to the member/getpwd route. On success the screen closes and a User
 * holding the phone and the confirmation password is added through userDao.
 */
package com.zalmelor.gjegou.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.SecurityCode;
import com.zalmelor.gjegou.bean.User;
import com.zalmelor.gjegou.dao.UserDao;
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

public class FindPassWordActivity extends BaseActivity {

    private RelativeLayout mRlTitle;
    private RelativeLayout mRlBack;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvAccount;
    private EditText mEtAccount;
    private TextView mTvSecurityCode;
    private EditText mEtSecurityCode;
    private TextView mTvSetPassword;
    private EditText mEtSetPassword;
    private TextView mTvInsurePassword;
    private EditText mEtInsurePassword;
    private TextView mTvLogin;
    private TextView mTvGetCode;
    /**
     * Created in init with the application context; it is used only when a reset succeeds.
     */
    UserDao userDao;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_find_pass_word);
    }

    @Override
    protected void init() {
        userDao = new UserDao(getApplicationContext());
    }

    @Override
    protected void findViewById() {
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mEtAccount = (EditText) findViewById(R.id.et_account);
        mTvSecurityCode = (TextView) findViewById(R.id.tv_securityCode);
        mTvGetCode = (TextView) findViewById(R.id.tv_getCode);
        mEtSecurityCode = (EditText) findViewById(R.id.et_securityCode);
        mTvSetPassword = (TextView) findViewById(R.id.tv_setPassword);
        mEtSetPassword = (EditText) findViewById(R.id.et_setPassword);
        mTvInsurePassword = (TextView) findViewById(R.id.tv_insurePassword);
        mEtInsurePassword = (EditText) findViewById(R.id.et_insurePassword);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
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
            case R.id.tv_getCode:
                // EditText.length() counts the typed characters, so any 11 characters pass, digits
                // or not, while 10 or 12 characters bring up the prompt.
                if (mEtAccount.length() == 11) {
                    getCode();
                } else {
                    Toast.makeText(ThisApplication.getInstance(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_login:
                // No local check is made that the fields are filled or that the two passwords
                // match; the reply decides the outcome.
                doResetPassword();
                break;
        }

    }

    private void getCode() {
        HashMap<String, String> map = new HashMap<>();
        // Only the phone number is added to the shared request fields; no save token is sent for
        // this step.
        Encrypt.setMap(map, "ovapp", "sms", "sms_send_getpwd");
        map.put("mobile_phone", mEtAccount.getText().toString());
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(Command.TestUrl).params(map).build().execute(new SecurityCodeCallback());
    }

    private void doResetPassword() {
        // A null member id is passed; the token sent is whatever "saveToken" holds in the "save"
        // preferences afterwards, or "" if nothing is stored.
        Encrypt.GetSaveToken(null, this);
        SharedPreferences preferences = getSharedPreferences("save",
                Activity.MODE_PRIVATE);
        String saveToken = preferences.getString("saveToken", "");
        Log.i("saveToken", saveToken);
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "member", "getpwd");
        map.put("user[mobile_phone]", mEtAccount.getText().toString());
        // Each entry is hashed on its own, so two different passwords reach the server as two
        // different digests.
        map.put("user[user_password]", Encrypt.MD5(mEtSetPassword.getText().toString()));
        map.put("user[user_password2]", Encrypt.MD5(mEtInsurePassword.getText().toString()));
        map.put("user[save_token]", saveToken);
        Log.i("save", saveToken);
        map.put("user[veri_code]", mEtSecurityCode.getText().toString());
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("resetResponse", response);
                String state = Tools.judge(response, FindPassWordActivity.this);
                assert state != null;
                // finish() only schedules the close, so the code after it still runs and can still
                // read the text fields.
                if (state.equals("1")) {
                    finish();
                    User user = new User();
                    // The confirmation entry is stored as typed, not hashed, together with the
                    // phone number.
                    user.setUser_password(mEtInsurePassword.getText().toString());
                    user.setMobile_phone(mEtAccount.getText().toString());
                    userDao.add(user);
                } else if (state.equals("0")) {
                    try {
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

    /**
     * Handles the send-code reply. On state "1" the reply is parsed into SecurityCode, the
     * countdown starts, and the button is greyed and disabled. Any other state only toasts
     * return_data and leaves the button usable.
     */
    private class SecurityCodeCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(String response) {
            Log.i("response", response);
            String state = Tools.judge(response, FindPassWordActivity.this);
            assert state != null;
            if (state.equals("1")) {
                Gson gson = new Gson();
                SecurityCode securityCode = gson.fromJson(response, SecurityCode.class);
                timer.start();
                mTvGetCode.setBackgroundColor(ContextCompat.getColor(FindPassWordActivity.this, R.color.greyText));
                mTvGetCode.setEnabled(false);
                // Concatenating with "" turns a null return_data into the text "null" rather than
                // throwing.
                String text = "" + securityCode.getReturn_data();
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();

            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String return_data;
                    return_data = jsonObject.getString("return_data");
                    Toast.makeText(getApplicationContext(), return_data, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A sixty-second window that ticks once per second; it enables again the code button that
     * SecurityCodeCallback disabled. As a field it is created with the activity, so it exists
     * before any code reply can start it.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division of the remaining milliseconds: 59,400 ms shows 59.
            mTvGetCode.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            // Restores the clickability, label and colour that the success branch changed, so
            // another code can be requested.
            mTvGetCode.setEnabled(true);
            mTvGetCode.setText(R.string.getSecurityCode);
            mTvGetCode.setBackgroundColor(ContextCompat.getColor(FindPassWordActivity.this, R.color.colorPrimary));
        }
    };
}
