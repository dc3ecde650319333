/*
 * Lets the user edit one profile field, chosen by the launching intent, and sends the new value to
 * the server. init reads the title, the prefilled text and the field index from the intent extras,
 * and initData shows them. A tap on submit posts the edited text as a form to Command.TestUrl.
 * When the server answers with state "1", the same field is written into the last user returned by
 * Tools.getUsers and saved through UserDao, and the screen closes; any other state shows the
 * server's return_data message.
 */
package com.zalmelor.gjegou.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.base.BaseActivity;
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

/**
 * @desc: 输入个人信息
 */
public class InputPersonalInfoActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private EditText mEtPersonalInfo;
    private TextView mTvSubmit;

    /**
     * Shown both as the screen title and as the input hint.
     */
    private String name;
    private UserDao userDao;

    /**
     * Index of the field being edited: 0 nick name, 1 true name, 2 ID card, 3 email, 4 signature.
     * The same mapping is used when sending and when saving locally.
     */
    private int position;
    /**
     * Current value passed in, prefilled into the input so the user edits it rather than retyping
     * it.
     */
    String text;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_input_personal_info);
    }

    @Override
    protected void init() {
        userDao = new UserDao(this);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        // The index arrives as a string extra, so "pos" must be present and numeric;
        // Integer.parseInt throws NumberFormatException for null or for text such as "x".
        position = Integer.parseInt(intent.getStringExtra("pos"));
        text = intent.getStringExtra("text");
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mEtPersonalInfo = (EditText) findViewById(R.id.et_personalInfo);

    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        mTvTitle.setText(name);
        mEtPersonalInfo.setHint(name);
        mEtPersonalInfo.setText(text);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.rl_back:
                this.finish();
                break;
            case R.id.tv_submit:
                // Only non-empty text is sent. The button is disabled first so repeated taps can't
                // start a second request, and both callbacks re-enable it.
                if(mEtPersonalInfo.getText().length()>0){
                    mTvSubmit.setEnabled(false);
                    doModify();
                }else{
                    Toast.makeText(ThisApplication.getInstance(),"内容不能为空",Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    private void doModify() {
        String memberId =Tools.getMemberId(this);
        // Called before the save token is read from the "save" preferences below; when there is no
        // "saveToken" entry, the empty string is sent.
        Encrypt.GetSaveToken(memberId,this);
        String session_key= Tools.getSessionKey(this);
        SharedPreferences sp =getSharedPreferences("save",Activity.MODE_PRIVATE);
        String saveToken =sp.getString("saveToken","");
        HashMap<String,String> map=new HashMap<>();

        Encrypt.setMap(map,"ovapp","member","edit_user_info");
        map.put("user[save_token]",saveToken);
        map.put("session_key",session_key);
        map.put("user_id",memberId);
        Log.i("memberId",memberId);

        // Exactly one user[...] field is added for positions 0 to 4; any other position sends the
        // request with no field to change.
        switch (position){
            case 0:
                map.put("user[nick_name]",mEtPersonalInfo.getText().toString());
                break;
            case 1:
                map.put("user[true_name]",mEtPersonalInfo.getText().toString());
                break;
            case 2:
                map.put("user[idcard]",mEtPersonalInfo.getText().toString());
                break;
            case 3:
                map.put("user[email]",mEtPersonalInfo.getText().toString());
                break;
            case 4:
                map.put("user[signature]",mEtPersonalInfo.getText().toString());
                break;
        }
        PostFormBuilder postFormBuilder=OkHttpUtils.post().url(Command.TestUrl);
        postFormBuilder.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A network failure only re-enables submit so the user can retry; the input keeps
                // its text.
                mTvSubmit.setEnabled(true);
            }

            @Override
            public void onResponse(String response) {
                Log.i("modifyResponse",response);
                String state= Tools.judge(response,InputPersonalInfoActivity.this);
                assert state != null;
                if (state.equals("1")){

                    // The local copy to update is the last element of the list Tools.getUsers
                    // returns; getUsers is called twice, once for the element and once for the
                    // size.
                    User user=Tools.getUsers(InputPersonalInfoActivity.this).get(Tools.getUsers(InputPersonalInfoActivity.this).size()-1);
                    // Writes back the same field that was sent, using the text still in the input.
                    switch (position){

                        case 0:
                            user.setNick_name(mEtPersonalInfo.getText().toString());
                            userDao.update(user);
                            break;
                        case 1:
                            user.setTrue_name(mEtPersonalInfo.getText().toString());
                            userDao.update(user);
                            break;
                        case 2:
                            user.setIdcard(mEtPersonalInfo.getText().toString());
                            userDao.update(user);
                            break;
                        case 3:
                            user.setEmail(mEtPersonalInfo.getText().toString());
                            userDao.update(user);
                            break;
                        case 4:
                            user.setSignature(mEtPersonalInfo.getText().toString());
                            userDao.update(user);
                            break;
                    }

                    mTvSubmit.setEnabled(true);
                    Toast.makeText(ThisApplication.getInstance(),"修改成功",Toast.LENGTH_SHORT).show();
                    // By the time the screen closes, the local store already holds the new value.
                    InputPersonalInfoActivity.this.finish();
                }else {
                    mTvSubmit.setEnabled(true);

                    // A failure response is expected to carry a return_data string, which is shown
                    // to the user; if that key is missing or the body isn't JSON, the exception is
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


}
