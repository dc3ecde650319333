/*
 * Registers a new account by phone number in two server round trips, both posted to
 * Command.TestUrl. A get-code click with an 11-character number asks for an SMS code. Only a
 * status of "1" from Tools.judge starts a 60-second countdown that disables the button. A login
 * click sends the phone number, the code, both password entries as MD5 hashes and the save token.
 * On success the returned session key and member id are stored with the phone number as a
 * logged-in user through UserDao, and MainActivity is opened with a "register" sign. On failure,
 * both requests toast the server's return_data.
 */
package com.zalmelor.gjegou.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.zalmelor.gjegou.MainActivity;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.RegisterReturn;
import com.zalmelor.gjegou.bean.SecurityCode;
import com.zalmelor.gjegou.bean.User;
import com.zalmelor.gjegou.dao.UserDao;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    private RelativeLayout mRlTitle;
    private RelativeLayout mRlBack;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvAccount;
    private EditText mEtAccount;
    private TextView mTvSecurityCode;
    private TextView mTvGetCode;
    private EditText mEtSecurityCode;
    private TextView mTvSetPassword;
    private EditText mEtSetPassword;
    private TextView mTvInsurePassword;
    private EditText mEtInsurePassword;
    private TextView mTvLogin;
    private TextView mTvAgree;
    private TextView mTvServiceAgreement;

    /**
     * Created in init from the application context and used only when a registration succeeds, to
     * store the new user.
     */
    private UserDao userDao;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register);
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
        mTvAgree = (TextView) findViewById(R.id.tv_agree);
        mTvServiceAgreement = (TextView) findViewById(R.id.tv_serviceAgreement);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mTvServiceAgreement.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Cooldown for the get-code button: 60 s in total, ticking once per second. It is started only
     * after the server confirms the send, and onFinish re-enables the button and restores its
     * label and primary colour.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time; for example, 59400 ms shows as 59.
            mTvGetCode.setText(millisUntilFinished / 1000 + "秒后可重发");

        }

        @Override
        public void onFinish() {
            mTvGetCode.setEnabled(true);
            mTvGetCode.setText(R.string.getSecurityCode);
            mTvGetCode.setBackgroundColor(ContextCompat.getColor(RegisterActivity.this, R.color.colorPrimary));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_serviceAgreement:
                Intent agreementIntent = new Intent(this, ServiceAgreementActivity.class);
                startActivity(agreementIntent);
                break;
            case R.id.tv_getCode:
                // length() counts the characters in the field, so only exactly 11 characters
                // request a code; the text is not checked for digits here.
                if (mEtAccount.length() == 11) {
                    getCode();
                } else {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_login:
                doRegister();
                break;
        }
    }

    //获取验证码
    private void getCode() {
        HashMap<String, String> map = new HashMap<>();
        // Encrypt.setMap receives "ovapp", "sms", "sms_send_reg" before the phone number is added;
        // the reply is handled by SecurityCodeCallback.
        Encrypt.setMap(map, "ovapp", "sms", "sms_send_reg");
        map.put("mobile_phone", mEtAccount.getText().toString());
        //参与服务器交互
        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new SecurityCodeCallback());
    }

    /**
     * Handles the SMS request reply. Status "1" parses the body into SecurityCode, starts the
     * cooldown and toasts its return_data. Any other status reads return_data straight from the
     * JSON and toasts it.
     */
    private class SecurityCodeCallback extends StringCallback {
        @Override
        public void onError(Call call, Exception e) {

        }

        @Override
        public void onResponse(String response) {
            //此处对数据进行处理
            Log.i("response", response);
            String status = Tools.judge(response, RegisterActivity.this);
            assert status != null;
            if (status.equals("1")) {
                Gson gson = new Gson();
                SecurityCode securityCode = gson.fromJson(response, SecurityCode.class);

                //发送成功，进行倒计时
                timer.start();
                mTvGetCode.setBackgroundColor(ContextCompat.getColor(RegisterActivity.this, R.color.greyText));
                mTvGetCode.setEnabled(false);
                // Concatenating with "" turns a null return_data into the text "null" instead of
                // passing null to the toast.
                String info = securityCode.getReturn_data() + "";
                Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();

            } else {
                //发送失败，弹出消息
                try {
                    //解析response转化为json对象
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when the key is absent; the exception is only
                    // printed, so in that case the user sees no message.
                    String return_data = jsonObject.getString("return_data");

                    Toast.makeText(getApplicationContext(), return_data, Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    //注册
    private void doRegister() {
        // Registration has no member id yet, so null is passed; the token is then read from the
        // "save" preferences, falling back to an empty string.
        Encrypt.GetSaveToken(null, this);
        SharedPreferences prefs = getSharedPreferences("save", Context.MODE_PRIVATE);
        String saveToken = prefs.getString("saveToken", "");
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "member", "register");
        map.put("user[mobile_phone]", mEtAccount.getText().toString());
        // Each password field is hashed on its own before being sent, so the request map holds two
        // MD5 digests rather than the typed text.
        map.put("user[user_password]", Encrypt.MD5(mEtSetPassword.getText().toString()));
        map.put("user[user_password2]", Encrypt.MD5(mEtInsurePassword.getText().toString()));
        map.put("user[save_token]", saveToken);
        map.put("user[veri_code]", mEtSecurityCode.getText().toString());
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
                        Log.i("registerResponse", response);

                        String status = Tools.judge(response, RegisterActivity.this);
                        assert status != null;
                        if (status.equals("1")) {
                            Gson gson = new Gson();
                            RegisterReturn registerReturn = gson.fromJson(response, RegisterReturn.class);
                            // Both the session key and the member id are read from the nested
                            // return_data object of the parsed RegisterReturn.
                            String session_key = registerReturn.getReturn_data().getSession_key();
                            String memberId = registerReturn.getReturn_data().getMember_id();
                            //注册成功，将这些信息存入数据库，然后退出跳转首页
                            User user = new User();
                            String password = mEtSetPassword.getText().toString();
                            String mobilePhone = mEtAccount.getText().toString();
                            user.setMobile_phone(mobilePhone);
                            user.setUser_password(password);
                            user.setSession_key(session_key);
                            user.setLogin_state(true);
                            user.setMember_id(memberId);
                            userDao.add(user);

                            //注册成功就跳转到首页，并携带跳转信号
                            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                            // The "sign" extra tells MainActivity that this launch came from
                            // registration; finish() then removes the register screen from the
                            // back stack.
                            intent.putExtra("sign", "register");
                            startActivity(intent);
                            finish();
                        } else {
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
