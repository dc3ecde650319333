/*
 * Signs the user in with a phone number and password and stores the resulting profile locally.
 * doInit creates the UserDao and fills the inputs from the last stored user, both when data is
 * first set up and on every resume. login posts the phone, the MD5 of the password and from_mode 1
 * to Command.TestUrl. On state "1", the return_data profile is copied into a new User marked as
 * logged in and added through UserDao; then MainActivity is started, a JPush alias is set and the
 * screen finishes. Going back, by button or by key, opens MainActivity with the "charge" sign
 * extra.
 */
package com.zalmelor.gjegou.mine;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.zalmelor.gjegou.MainActivity;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.LoginReturn;
import com.zalmelor.gjegou.bean.User;
import com.zalmelor.gjegou.dao.UserDao;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 账户登录
 */
public class LoginActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private ImageView mIvBack;
    private RelativeLayout mRlTitle;
    private TextView mTvTitle;

    private TextView mTvAccount;
    private EditText mEtAccount;
    private TextView mTvPassword;
    private EditText mEtPassword;
    private TextView mTvLogin;
    private TextView mTvRegister;
    private TextView mTvForgetPassword;
    private CheckBox mCb;
    /**
     * Replaced by doInit with everything UserDao.queryAll returns; only its last element is read.
     */
    private List<User>userList=new ArrayList<>();
    /**
     * Created in doInit, so the success path of login relies on initData having run first.
     */
    private UserDao userDao;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mEtAccount = (EditText) findViewById(R.id.et_account);
        mTvPassword = (TextView) findViewById(R.id.tv_password);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mTvForgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
        mCb = (CheckBox) findViewById(R.id.cb);

    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvForgetPassword.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        doInit();

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.rl_back:
                // The back button starts MainActivity with the same extra and animation as
                // onBackPressed, but it does not finish this screen itself.
                Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
                intent1.putExtra("sign","charge");
                startActivity(intent1);
                overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
                break;
            case R.id.tv_login:
                // Validation is by length only: the account must be exactly 11 characters and the
                // password non-empty before any request is sent.
                if (mEtAccount.length()==11){
                    if (mEtPassword.length()>0){
                        login();
                    }else{
                        Toast.makeText(getApplicationContext(),"请输入密码",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),"请输入正确的手机号",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_forgetPassword:
                Intent intent2 = new Intent(LoginActivity.this, FindPassWordActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_register:
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void login() {
        HashMap<String,String> map=new HashMap<>();
        Encrypt.setMap(map,"ovapp","member","login");
        map.put("user[mobile_phone]",mEtAccount.getText().toString());
        // Only the MD5 digest of the typed password goes into the request.
        map.put("user[user_password]",Encrypt.MD5(mEtPassword.getText().toString()));
        map.put("user[from_mode]","1");

        PostFormBuilder postFormBuilder= OkHttpUtils.post().url(Command.TestUrl);
        postFormBuilder.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("loginResponse",response);

                String state= Tools.judge(response,LoginActivity.this);
                assert state != null;
                if (state.equals("1")){

                    Gson gson = new Gson();
                    // Each profile field the server returns is copied one by one; a field not
                    // copied here stays unset in the stored User.
                    LoginReturn loginReturn = gson.fromJson(response, LoginReturn.class);
                    User user = new User();
                    user.setAvatar(loginReturn.getReturn_data().getAvatar());
                    user.setNick_name(loginReturn.getReturn_data().getNick_name());
                    user.setTrue_name(loginReturn.getReturn_data().getTrue_name());
                    user.setSex(loginReturn.getReturn_data().getSex());
                    user.setCity_id(loginReturn.getReturn_data().getCity_id());
                    user.setBirthday(loginReturn.getReturn_data().getBirthday());
                    user.setIntegral(loginReturn.getReturn_data().getIntegral());
                    user.setBalance(loginReturn.getReturn_data().getBalance());
                    user.setIdcard(loginReturn.getReturn_data().getIdcard());
                    user.setQq(loginReturn.getReturn_data().getQq());
                    user.setSignature(loginReturn.getReturn_data().getSignature());
                    user.setMobile_phone(loginReturn.getReturn_data().getMobile_phone());
                    user.setPhone_is_verify(loginReturn.getReturn_data().getPhone_is_verify());
                    user.setEmail(loginReturn.getReturn_data().getEmail());
                    user.setEmail_is_verify(loginReturn.getReturn_data().getEmail_is_verify());
                    user.setIs_receive_notice(loginReturn.getReturn_data().getIs_receive_notice());
                    user.setSession_key(loginReturn.getReturn_data().getSession_key());
                    user.setMember_id(loginReturn.getReturn_data().getMember_id());

                    // The typed password is kept only when the check box is ticked, which is what
                    // lets doInit prefill it later; otherwise it stays null.
                    if(mCb.isChecked()){
                        user.setUser_password(mEtPassword.getText().toString());
                    }
                    user.setLogin_state(true);
                    // Each successful login adds a row, and doInit reads the last row as the
                    // account to prefill.
                    userDao.add(user);

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
                    Log.d("this is conn","GJYG"+loginReturn.getReturn_data().getCcno());
                    // The push alias is the prefix GJYG followed by the returned ccno; the
                    // callback only logs the result code and the alias.
                    JPushInterface.setAlias(LoginActivity.this, "GJYG"+loginReturn.getReturn_data().getCcno(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            Log.i("JPush","Jpush status: "+i+"======"+s);
                        }
                    });
                    // Finishing after starting MainActivity takes the login screen off the back
                    // stack.
                    finish();

                }else{
                    // A rejection shows return_data as a toast; a body that can't be parsed is
                    // only printed.
                    try {
                        JSONObject obj =new JSONObject(response);
                        String message =obj.getString("return_data");
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void doInit(){
        userDao =new UserDao(getApplicationContext());
        userList=userDao.queryAll();
        if (userList.size()>0){

            // The most recently added user is taken as the account to prefill.
            String user_name = userList.get(userList.size()-1).getMobile_phone();
            String password = userList.get(userList.size() - 1).getUser_password();

            mEtAccount.setText(user_name);
            // A null password means it was not remembered, so whatever is already in the password
            // box is left as it is.
            if (password!=null){
                mEtPassword.setText(password);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Running doInit again refreshes the inputs from the store each time the screen returns to
        // the foreground, and it recreates userDao.
        doInit();

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("sign","charge");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_slide_left, R.anim.activity_out_slide_left);
        // super.onBackPressed finishes this screen after MainActivity has been started.
        super.onBackPressed();
    }
}
