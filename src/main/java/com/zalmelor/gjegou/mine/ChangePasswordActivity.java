/*
 * Changes the member's password on the server and, on success, updates the password remembered in
 * the local user store. Confirm requires all three fields to be non-empty. changePassword() then
 * makes a fresh save token and posts the three passwords as MD5 digests, together with the last
 * stored user's id and session key. Whether the new password and its confirmation match is not
 * checked here; both are sent as separate fields. userDao is created in init and used in the reply
 * callback, so init must run before any submit.
 */
package com.zalmelor.gjegou.mine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.User;
import com.zalmelor.gjegou.dao.UserDao;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * The logged-in member changes the password: old password, new password and its confirmation,
 * each sent as MD5 like the login.
 */
public class ChangePasswordActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private EditText mEtOldPassword;
    private EditText mEtNewPassword;
    private EditText mEtSurePassword;
    private TextView mTvSure;
    private UserDao userDao;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_change_password);
    }

    @Override
    protected void init() {
        // Built with the application context and used only in the success callback to persist the
        // new password locally.
        userDao = new UserDao(getApplicationContext());
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mEtOldPassword = (EditText) findViewById(R.id.et_oldPassword);
        mEtNewPassword = (EditText) findViewById(R.id.et_newPassword);
        mEtSurePassword = (EditText) findViewById(R.id.et_surePassword);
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
                // The checks stop at the first empty field, so each tap shows at most one prompt.
                if (TextUtils.isEmpty(mEtOldPassword.getText())) {
                    Tools.toast("请输入原密码");
                } else if (TextUtils.isEmpty(mEtNewPassword.getText())) {
                    Tools.toast("请输入新密码");
                } else if (TextUtils.isEmpty(mEtSurePassword.getText())) {
                    Tools.toast("请再次输入新密码");
                } else {
                    changePassword();
                }
                break;
        }
    }

    private void changePassword() {
        String memberId = Tools.getMemberId(this);
        // The token is committed before the read below, so this request carries the token that was
        // just made.
        Encrypt.GetSaveToken(memberId, this);
        String sessionKey = Tools.getSessionKey(this);
        SharedPreferences sp = getSharedPreferences("save", Activity.MODE_PRIVATE);
        String saveToken = sp.getString("saveToken", "");

        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "member", "edit_pwd");
        // Here the token goes under user[save_token], unlike the plain save_token key used for
        // address requests.
        map.put("user[save_token]", saveToken);
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);
        // Each field is hashed on its own as the lowercase hex MD5 of its UTF-8 text, always 32
        // characters long.
        map.put("user[old_password]", Encrypt.MD5(mEtOldPassword.getText().toString()));
        map.put("user[user_password]", Encrypt.MD5(mEtNewPassword.getText().toString()));
        map.put("user[user_password2]", Encrypt.MD5(mEtSurePassword.getText().toString()));

        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("changePasswordResponse", response);
                String state = Tools.judge(response, ChangePasswordActivity.this);
                assert state != null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String return_data = jsonObject.getString("return_data");
                    // The server's message is shown for every state, not only for failures.
                    Tools.toast(return_data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (state.equals("1")) {
                    // A password remembered at login is replaced by the new one.
                    List<User> users = Tools.getUsers(ChangePasswordActivity.this);
                    // The current user is taken as the last row queryAll returns, the same rule
                    // getMemberId and getSessionKey follow.
                    User user = users.get(users.size() - 1);
                    // A null stored password means none was remembered, and then the local row is
                    // left untouched. Otherwise the row receives the new password as typed, not
                    // the MD5 digest that was sent.
                    if (user.getUser_password() != null) {
                        user.setUser_password(mEtNewPassword.getText().toString());
                        userDao.update(user);
                    }
                    // The screen closes only on state "1"; on failure the entered fields stay for
                    // correction.
                    finish();
                }
            }
        });
    }
}
