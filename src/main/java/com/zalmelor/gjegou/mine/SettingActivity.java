/*
 * Settings screen that routes taps to password change, feedback, about and quit, and shows or
 * hides rows based on the stored login state. getInfo refreshes the screen by reading the stored
 * users and then setting the visibility of the change-password and quit rows from the last user's
 * login flag. It also writes the current cache size into its label. getInfo runs in initData,
 * again in onResume and after the clear-cache tap. The clear-cache dialog clears the cache and
 * refreshes the size label itself when the user confirms.
 */
package com.zalmelor.gjegou.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.User;
import com.zalmelor.gjegou.tools.QuitDialog;
import com.zalmelor.gjegou.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {
    private RelativeLayout mRlBack;
    private RelativeLayout mRlClearCache;
    private TextView mTvClearCache;
    private RelativeLayout mRlChangePassword;
    private TextView mTvChangePassword;
    private RelativeLayout mRlFeedback;
    private TextView mTvFeedback;
    private RelativeLayout mRlToPraise;
    private ImageView mImageView;
    private TextView mTvToPraise;
    private RelativeLayout mRlAboutUs;
    private TextView mTvAboutUs;
    private RelativeLayout mRlQuit;

    /**
     * Replaced wholesale on each getInfo call; only the last entry's login state is ever read.
     */
    private List<User> users = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mRlClearCache = (RelativeLayout) findViewById(R.id.rl_clearCache);
        mTvClearCache = (TextView) findViewById(R.id.tv_clearCache);
        mRlChangePassword = (RelativeLayout) findViewById(R.id.rl_changePassword);
        mTvChangePassword = (TextView) findViewById(R.id.tv_changePassword);
        mRlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
        mTvFeedback = (TextView) findViewById(R.id.tv_feedback);
        mRlToPraise = (RelativeLayout) findViewById(R.id.rl_toPraise);
        mImageView = (ImageView) findViewById(R.id.imageView);
        mTvToPraise = (TextView) findViewById(R.id.tv_toPraise);
        mRlAboutUs = (RelativeLayout) findViewById(R.id.rl_aboutUs);
        mTvAboutUs = (TextView) findViewById(R.id.tv_aboutUs);
        mRlQuit = (RelativeLayout) findViewById(R.id.rl_quit);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mRlClearCache.setOnClickListener(this);
        mRlChangePassword.setOnClickListener(this);
        mRlFeedback.setOnClickListener(this);
        mRlToPraise.setOnClickListener(this);
        mRlAboutUs.setOnClickListener(this);
        mRlQuit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Runs here and again in onResume, so the rows and the cache size are refreshed whenever
        // the screen comes back into view, for example after returning from
        // ChangePasswordActivity.
        getInfo();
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
            case R.id.rl_changePassword:
                Intent intent = new Intent(ThisApplication.getInstance(), ChangePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_clearCache:
                // show() does not block, so this getInfo call runs before the user answers; the
                // yes handler updates the cache label itself after clearing.
                showClearCacheDialog(this);
                //设置缓存大小
                getInfo();
                break;
            case R.id.rl_feedback:
                Intent feedbackIntent = new Intent(ThisApplication.getInstance(), FeedBackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.rl_aboutUs:
                Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;
            case R.id.rl_quit:
                QuitDialog.show(this);
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void getInfo() {
        // Only the last user in the list counts. With [logged out, logged in], both rows are
        // shown. With an empty list, or a last user who is logged out, both are hidden.
        users = Tools.getUsers(this);
        //获取登陆状态
        if (users.size() > 0) {
            if (users.get(users.size() - 1).isLogin_state()) {
                mRlChangePassword.setVisibility(View.VISIBLE);
                mRlQuit.setVisibility(View.VISIBLE);
            } else {
                mRlChangePassword.setVisibility(View.GONE);
                mRlQuit.setVisibility(View.GONE);
            }
        } else {
            mRlChangePassword.setVisibility(View.GONE);
            mRlQuit.setVisibility(View.GONE);
        }
        // The size string is shown exactly as Tools.getTotalCacheSize returns it.
        String cacheSize = Tools.getTotalCacheSize(getApplicationContext());
        mTvClearCache.setText(cacheSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        getInfo();
    }

    /**
     * Builds a custom dialog from clearcachedialog. Each radio button's handler unchecks the other
     * one before acting, and both handlers end by dismissing the dialog.
     */
    private void showClearCacheDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.clearcachedialog, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // The window is taken from the created dialog before show(), so the dialog appears
        // centred.
        dialog.getWindow().setGravity(Gravity.CENTER);
        final RadioButton rb_yes = (RadioButton) view.findViewById(R.id.rb_yes);
        final RadioButton rb_no = (RadioButton) view.findViewById(R.id.rb_no);
        rb_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_yes.setChecked(false);
                dialog.dismiss();
            }
        });
        rb_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rb_no.setChecked(false);
                // Clearing runs inside the click handler on the main thread. The size is then read
                // again so the label shows what is left after clearing.
                Tools.clearAllCache(context);
                Tools.toast("缓存清除成功");
                String cacheSize = Tools.getTotalCacheSize(getApplicationContext());
                mTvClearCache.setText(cacheSize);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
