/*
 * Shows the member's account page and routes each tile tap to its screen. On every resume,
 * initFind reloads stored users from UserDao and treats the last entry as the current one. If that
 * entry is logged in, it shows the user's name and avatar, and getData posts a request whose reply
 * fills the balance, points and coupon texts. Most tiles check login state before opening a screen
 * and send the user to the login screen otherwise. Two actions start server calls: the sign-in
 * button posts a sign-on request and then refreshes through getData, and the recommend tile
 * fetches share text for a system chooser.
 */
package com.zalmelor.gjegou.rootfragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.base.BaseFragment;
import com.zalmelor.gjegou.bean.MineInfo;
import com.zalmelor.gjegou.bean.ShareAppBean;
import com.zalmelor.gjegou.bean.User;
import com.zalmelor.gjegou.dao.UserDao;
import com.zalmelor.gjegou.main.MarketShopOrderActivity;
import com.zalmelor.gjegou.mine.CollectionActivity;
import com.zalmelor.gjegou.mine.CouponActivity;
import com.zalmelor.gjegou.mine.IntegralActivity;
import com.zalmelor.gjegou.mine.LoginActivity;
import com.zalmelor.gjegou.mine.MyOrderActivity;
import com.zalmelor.gjegou.mine.MyPurseActivity;
import com.zalmelor.gjegou.mine.PersonalInfoActivity;
import com.zalmelor.gjegou.mine.SettingActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.GsonImplement;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment {
    private SimpleDraweeView mSdvBackground;
    private SimpleDraweeView mSdvLogo;
    private TextView mTvAccount;
    private TextView mTvIdentity;
    private TextView mTvUndate;
    private PercentRelativeLayout mRlTitle;
    private PercentRelativeLayout mRlInfo;
    private PercentRelativeLayout mRlMyOrder;
    private ImageView mIvOrder;
    private PercentLinearLayout mLlFour;
    private TextView mTvNoPayNumber;
    private TextView mTvNoReceiveNumber;
    private TextView mTvCompletedNumber;
    private TextView mTvCanceledNumber;
    private PercentRelativeLayout mRlMyPurse;
    private ImageView mIvPurse;
    private PercentLinearLayout mLlThree;
    private TextView mTvMoneyDetail;
    private TextView mTvIntegralDetail;
    private TextView mTvCoupon;
    private PercentRelativeLayout mRlRecommendFriends;
    private ImageView mIvRecommend;
    private PercentRelativeLayout mRlSetting;
    private ImageView mIvSetting;
    private PercentRelativeLayout mPrlNopay;
    private PercentRelativeLayout mPrlNodelivery;
    private PercentRelativeLayout mPrlCompleted;
    private PercentRelativeLayout mPrlCanceled;
    private PercentRelativeLayout mPrlCoupon;
    private PercentRelativeLayout mPrlPurse;
    private PercentRelativeLayout mPrlIntegral;
    private Button mBtSignIn;
    private PercentRelativeLayout mRlCollect;
    private PercentRelativeLayout mRlMarketOrder;
    /**
     * Built anew on each initFind call, which then reads every stored user from it.
     */
    private UserDao userDao;

    /**
     * Both strings are parsed into URIs and loaded into the background and logo views on every
     * resume; a logged-in user's avatar then replaces the logo.
     */
    String background = "res:// com.zalmelor.gjegou/2130837678";
    String mineLogo = "res:// com.zalmelor.gjegou/2130837679";
    /**
     * Refilled by initFind on each resume; the rl_info case in onClick reads its last entry, so it
     * reflects the state at the most recent resume.
     */
    private List<User> userList = new ArrayList<>();

    @Override
    protected void getViewById(LayoutInflater inflater, ViewGroup container) {
        // The null check reuses a view inflated earlier, so it is inflated only once. On KitKat
        // and above a separate layout is used and the host window's status bar is made
        // translucent.
        if (null == view) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view = inflater.inflate(R.layout.fragment_minelop, container, false);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                view = inflater.inflate(R.layout.fragment_mine, container, false);
            }
        }
    }

    @Override
    protected void init() {

    }

    /**
     * setListener, initData and initFind all dereference the fields assigned here, so this lookup
     * has to have run before any of them.
     */
    @Override
    protected void findViewById() {
        mSdvBackground = (SimpleDraweeView) view.findViewById(R.id.sdv_background);
        mSdvLogo = (SimpleDraweeView) view.findViewById(R.id.sdv_logo);
        mTvAccount = (TextView) view.findViewById(R.id.tv_account);
        mTvIdentity = (TextView) view.findViewById(R.id.tv_identity);
        mTvUndate = (TextView) view.findViewById(R.id.tv_undate);
        mRlTitle = (PercentRelativeLayout) view.findViewById(R.id.rl_title);
        mRlInfo = (PercentRelativeLayout) view.findViewById(R.id.rl_info);
        mRlMyOrder = (PercentRelativeLayout) view.findViewById(R.id.rl_myOrder);
        mIvOrder = (ImageView) view.findViewById(R.id.iv_order);
        mLlFour = (PercentLinearLayout) view.findViewById(R.id.ll_four);
        mTvNoPayNumber = (TextView) view.findViewById(R.id.tv_noPayNumber);
        mTvNoReceiveNumber = (TextView) view.findViewById(R.id.tv_noReceiveNumber);
        mTvCompletedNumber = (TextView) view.findViewById(R.id.tv_completedNumber);
        mTvCanceledNumber = (TextView) view.findViewById(R.id.tv_canceledNumber);
        mRlMyPurse = (PercentRelativeLayout) view.findViewById(R.id.rl_myPurse);
        mIvPurse = (ImageView) view.findViewById(R.id.iv_purse);
        mLlThree = (PercentLinearLayout) view.findViewById(R.id.ll_three);
        mTvMoneyDetail = (TextView) view.findViewById(R.id.tv_moneyDetail);
        mTvIntegralDetail = (TextView) view.findViewById(R.id.tv_integralDetail);
        mTvCoupon = (TextView) view.findViewById(R.id.tv_coupon);
        mRlRecommendFriends = (PercentRelativeLayout) view.findViewById(R.id.rl_recommendFriends);
        mIvRecommend = (ImageView) view.findViewById(R.id.iv_recommend);
        mRlSetting = (PercentRelativeLayout) view.findViewById(R.id.rl_setting);
        mIvSetting = (ImageView) view.findViewById(R.id.iv_setting);
        mPrlNopay = (PercentRelativeLayout) view.findViewById(R.id.prl_nopay);
        mPrlNodelivery = (PercentRelativeLayout) view.findViewById(R.id.prl_nodelivery);
        mPrlCompleted = (PercentRelativeLayout) view.findViewById(R.id.prl_completed);
        mPrlCanceled = (PercentRelativeLayout) view.findViewById(R.id.prl_canceled);
        mPrlCoupon = (PercentRelativeLayout) view.findViewById(R.id.prl_coupon);
        mPrlPurse = (PercentRelativeLayout) view.findViewById(R.id.prl_purse);
        mPrlIntegral = (PercentRelativeLayout) view.findViewById(R.id.prl_integral);
        mBtSignIn = (Button) view.findViewById(R.id.bt_signIn);
        mRlCollect = (PercentRelativeLayout) view.findViewById(R.id.rl_collect);
        mRlMarketOrder = (PercentRelativeLayout) view.findViewById(R.id.rl_marketOrder);
    }

    /**
     * Only these 14 views route taps to onClick; the other looked-up views, such as the title bar
     * and the icons, stay non-clickable.
     */
    @Override
    protected void setListener() {
        mRlInfo.setOnClickListener(this);
        mRlMyOrder.setOnClickListener(this);
        mPrlNopay.setOnClickListener(this);
        mPrlNodelivery.setOnClickListener(this);
        mPrlCompleted.setOnClickListener(this);
        mPrlCanceled.setOnClickListener(this);
        mRlSetting.setOnClickListener(this);
        mPrlCoupon.setOnClickListener(this);
        mRlRecommendFriends.setOnClickListener(this);
        mPrlPurse.setOnClickListener(this);
        mPrlIntegral.setOnClickListener(this);
        mBtSignIn.setOnClickListener(this);
        mRlCollect.setOnClickListener(this);
        mRlMarketOrder.setOnClickListener(this);
    }

    /**
     * The three value texts are made visible here. The coupon count shows "0" until a successful
     * getData reply overwrites it.
     */
    @Override
    protected void initData() {
        mTvMoneyDetail.setVisibility(View.VISIBLE);
        mTvIntegralDetail.setVisibility(View.VISIBLE);
        mTvCoupon.setVisibility(View.VISIBLE);
        mTvCoupon.setText("0");
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_info://个人信息
                // This case uses the cached userList rather than Tools. With no stored user, or a
                // last user not marked logged in, it opens the login screen instead of personal
                // info.
                if (userList.size() > 0) {
                    if (userList.get(userList.size() - 1).isLogin_state()) {
                        Intent intent = new Intent(ThisApplication.getInstance(), PersonalInfoActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_myOrder://我的订单
                // This same gate recurs in the tiles below: at least one stored user and a true
                // result from Tools.getLastUserState. Failing it toasts a "please log in first"
                // prompt and opens LoginActivity.
                if (Tools.getUsers(ThisApplication.getInstance()).size() > 0 && Tools.getLastUserState(ThisApplication.getInstance())) {
                    Intent intent = new Intent(ThisApplication.getInstance(), MyOrderActivity.class);
                    startActivity(intent);
                } else {
                    Tools.toast("请先登录");
                    Intent intent = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.prl_nopay:
                if (Tools.getUsers(ThisApplication.getInstance()).size() > 0 && Tools.getLastUserState(ThisApplication.getInstance())) {
                    Intent intent = new Intent(ThisApplication.getInstance(), MyOrderActivity.class);
                    // The four order-status tiles each open MyOrderActivity with a different
                    // "sign" extra: "1" for nopay, "2" for nodelivery, "3" for completed and "4"
                    // for canceled.
                    intent.putExtra("sign", "1");
                    startActivity(intent);
                } else {
                    Tools.toast("请先登录");
                    Intent intent = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.prl_nodelivery:
                if (Tools.getUsers(ThisApplication.getInstance()).size() > 0 && Tools.getLastUserState(ThisApplication.getInstance())) {
                    Intent intent = new Intent(ThisApplication.getInstance(), MyOrderActivity.class);
                    intent.putExtra("sign", "2");
                    startActivity(intent);
                } else {
                    Tools.toast("请先登录");
                    Intent intent = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.prl_completed:
                if (Tools.getUsers(ThisApplication.getInstance()).size() > 0 && Tools.getLastUserState(ThisApplication.getInstance())) {
                    Intent intent = new Intent(ThisApplication.getInstance(), MyOrderActivity.class);
                    intent.putExtra("sign", "3");
                    startActivity(intent);
                } else {
                    Tools.toast("请先登录");
                    Intent intent = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.prl_canceled:
                // When the gate fails, this tile only shows the toast and does not open the login
                // screen.
                if (Tools.getUsers(ThisApplication.getInstance()).size() > 0 && Tools.getLastUserState(ThisApplication.getInstance())) {
                    Intent intent = new Intent(ThisApplication.getInstance(), MyOrderActivity.class);
                    intent.putExtra("sign", "4");
                    startActivity(intent);
                } else {
                    Tools.toast("请先登录");
                }
                break;
            case R.id.rl_marketOrder://商城订单
                if (Tools.getUsers(ThisApplication.getInstance()).size() > 0 && Tools.getLastUserState(ThisApplication.getInstance())) {
                    Intent intent = new Intent(ThisApplication.getInstance(), MarketShopOrderActivity.class);
                    startActivity(intent);
                } else {
                    Tools.toast("请先登录");
                    Intent intent = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_collect:
                if (Tools.getUsers(ThisApplication.getInstance()).size() > 0 && Tools.getLastUserState(ThisApplication.getInstance())) {
                    // This intent is built with the host activity as context, while the other
                    // cases use the application instance. In every case the launch goes through
                    // the fragment's startActivity.
                    Intent intent = new Intent(getActivity(), CollectionActivity.class);
                    startActivity(intent);

                } else {
                    Tools.toast("请先登录");
                    Intent intent = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.bt_signIn:
                signIn();
                break;
            case R.id.rl_setting://设置
                // Settings opens without any login check.
                Intent intent = new Intent(ThisApplication.getInstance(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.prl_coupon://优惠券
                if (Tools.getUsers(ThisApplication.getInstance()).size() > 0 && Tools.getLastUserState(ThisApplication.getInstance())) {
                    Intent intent2 = new Intent(ThisApplication.getInstance(), CouponActivity.class);
                    startActivity(intent2);
                } else {
                    Tools.toast("请先登录");
                    Intent intent2 = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.rl_recommendFriends://推荐朋友
                // Sharing makes a network request first, so nothing opens until the server
                // replies.
                getShareContent();
                break;
            case R.id.prl_purse://我的钱包
                if (Tools.getUsers(ThisApplication.getInstance()).size() > 0 && Tools.getLastUserState(ThisApplication.getInstance())) {
                    Intent intent3 = new Intent(ThisApplication.getInstance(), MyPurseActivity.class);
                    startActivity(intent3);

                } else {
                    Tools.toast("请先登录");
                    Intent intent2 = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.prl_integral://积分
                if (Tools.getUsers(ThisApplication.getInstance()).size() > 0 && Tools.getLastUserState(ThisApplication.getInstance())) {
                    Intent intent4 = new Intent(ThisApplication.getInstance(), IntegralActivity.class);
                    startActivity(intent4);
                } else {
                    Tools.toast("请先登录");
                    Intent intent2 = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                    startActivity(intent2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each return to this page reloads the stored users and, for a logged-in user, re-requests
     * balances, so changes made on other screens show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        initFind();
    }

    /**
     * 加载我的信息
     */
    private void initFind() {
        // The default background and logo are set before the user check, so a logged-out state
        // still shows them. A logged-in user's avatar then overwrites the logo.
        Uri uri = Uri.parse(background);
        Uri uri1 = Uri.parse(mineLogo);
        mSdvBackground.setImageURI(uri);
        mSdvLogo.setImageURI(uri1);
        userDao = new UserDao(ThisApplication.getInstance());
        userList = userDao.queryAll();
        if (userList.size() > 0) {
            // The last stored user is taken as the current one; for example, with three stored
            // users, index 2 is read.
            int i = userList.size() - 1;
            if (userList.get(i).isLogin_state()) {
                String name = userList.get(i).getMobile_phone();
                String headerUrl = userList.get(i).getAvatar();
                // The avatar is loaded only when the URL is non-empty; otherwise the default logo
                // set above stays.
                if (headerUrl != null && headerUrl.length() > 0) {
                        Log.i("aaaa", headerUrl);
                        Tools.simplePic(mSdvLogo, headerUrl);
                }

                // Display name falls back in order: true name, then nick name, then mobile number.
                if (!TextUtils.isEmpty(userList.get(i).getTrue_name())) {
                    mTvAccount.setText(userList.get(i).getTrue_name());
                } else if (!TextUtils.isEmpty(userList.get(i).getNick_name())) {
                    mTvAccount.setText(userList.get(i).getNick_name());
                } else {
                    mTvAccount.setText(name);
                }
                // The identity label and sign-in button appear only for a logged-in user, and the
                // balance request is sent from here on every resume.
                mTvIdentity.setVisibility(View.VISIBLE);
                getData();
                mBtSignIn.setVisibility(View.VISIBLE);
            } else {
                mTvAccount.setText("登录/注册");
                mTvIdentity.setVisibility(View.INVISIBLE);
                mTvUndate.setVisibility(View.INVISIBLE);
                mBtSignIn.setVisibility(View.GONE);
                // The member who logged out no longer has balances shown.
                mTvMoneyDetail.setText("0.00");
                mTvIntegralDetail.setText("0");
                mTvCoupon.setText("0");
            }
        } else {
            mTvAccount.setText("登录/注册");
            mTvIdentity.setVisibility(View.INVISIBLE);
            mTvUndate.setVisibility(View.INVISIBLE);
            mBtSignIn.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches share text from the server and hands it to a system share chooser. The app shows
     * only a toast when the request fails.
     */
    private void getShareContent() {
        HashMap<String, String> map = new HashMap<>();
        // The request parameters come from Encrypt.setMap with these three values; this request
        // adds no user identifiers.
        Encrypt.setMap(map, "ovapp", "my", "share");
        Log.i("mapToString", map.toString());
        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.toast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("shareResponse", response);
                        // Tools.judge reduces the reply to a state string: "1" is handled as
                        // success and "0" as a server message. Any other value makes this callback
                        // do nothing.
                        String state = Tools.judge(response, getActivity());
                        assert state != null;
                        if (state.equals("1")) {
                            ShareAppBean shareAppBean = GsonImplement.get().toObject(response, ShareAppBean.class);
                            String title = shareAppBean.getReturn_data().getTitle();
                            // The shared text is the content with the URL appended directly, with
                            // no separator added; for example, content "Join us: " and URL "u"
                            // give "Join us: u". The title comes from the reply and labels the
                            // chooser.
                            String content = shareAppBean.getReturn_data().getContent() + shareAppBean.getReturn_data().getUrl();
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, content);
                            intent.setType("text/plain");
                            // NEW_TASK is set on the inner send intent; the chooser itself is
                            // started from this fragment, while it is still in its activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The reply can arrive after the fragment has left its activity.
                            // Calling startActivity then would throw, so the chooser is skipped.
                            if (isAdded()) {
                                startActivity(Intent.createChooser(intent, title));
                            }

                        } else if (state.equals("0")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String mContent = obj.getString("return_data");
                                Tools.toast(mContent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

    }

    /**
     * 获取用户信息
     */
    private void getData() {
        // Requests the current member's balance, points and coupon count and writes them into the
        // three value texts. Callers are initFind for a logged-in user and the sign-in callback.
        String id = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(id, ThisApplication.getInstance());
        String key = Tools.getSessionKey(ThisApplication.getInstance());
        String token = ThisApplication.getInstance().getSharedPreferences("save", Context.MODE_PRIVATE).getString("saveToken", "");
        HashMap<String, String> map = new HashMap<>();
        // Unlike the share request, this one identifies the member with the session key and user
        // id on top of the Encrypt.setMap parameters.
        Encrypt.setMap(map, "ovapp", "my", "home");
        map.put("session_key", key);
        map.put("user_id", id);
        Log.i("memberId", id);
        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.toast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("mineResponse", response);
                        String state = Tools.judge(response, getActivity());
                        assert state != null;
                        // Only state "1" updates the texts. A failed request or a "0" reply leaves
                        // the previous values, or the zeros set for a logged-out user, on screen.
                        if (state.equals("1")) {
                            MineInfo mineInfo = GsonImplement.get().toObject(response, MineInfo.class);
                            String balance = mineInfo.getReturn_data().getBalance();
                            String integral = mineInfo.getReturn_data().getIntegral();
                            String coupon = mineInfo.getReturn_data().getCoupon_nums();
                            mTvMoneyDetail.setText(balance);
                            mTvIntegralDetail.setText(integral);
                            mTvCoupon.setText(coupon);

                        } else if (state.equals("0")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                String mContent = obj.getString("return_data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * 点击签到
     */
    private void signIn() {
        // Posts a sign-on request for the current member and reports the result. It then re-runs
        // getData so the shown balances reflect any change from signing in.
        String id = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(id, ThisApplication.getInstance());
        String key = Tools.getSessionKey(ThisApplication.getInstance());
        String token = ThisApplication.getInstance().getSharedPreferences("save", Context.MODE_PRIVATE).getString("saveToken", "");
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "my", "sign_on");
        map.put("session_key", key);
        map.put("user_id", id);
        // save_token is read from the "save" preferences after Encrypt.GetSaveToken runs with the
        // member id; it defaults to an empty string when no value is stored.
        map.put("save_token", token);
        Log.i("memberId", id);
        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.toast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("signResponse", response);
                        String state = Tools.judge(response, getActivity());
                        assert state != null;

                        // The reply's return_data is toasted whatever the state, so both success
                        // and refusal messages reach the user; a reply without that field is only
                        // logged.
                        try {
                            JSONObject obj = new JSONObject(response);
                            String content = obj.getString("return_data");
                            Tools.toast(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The refresh runs after every sign-in reply, including an unparseable
                        // one, but not after a network error.
                        getData();

                    }
                });
    }
}
