/*
 * Lists the coupons on offer to the logged-in member and reloads after one is claimed. getData
 * reads the member id and session key, calls Encrypt.GetSaveToken and posts a coupon_list2
 * request. The reply then toggles four views: progress bar, failure text, empty text and list. The
 * shared list field is cleared on each reply and either replaced by the parsed return_data or left
 * empty, and a fresh GetCouponAdapter over it is set every time. The adapter's onGetState callback
 * calls getData again, so a claim starts a full reload.
 */
package com.zalmelor.gjegou.main;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.GetCouponAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.CouponListBean;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.GsonImplement;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCouponActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout mRlBack;
    private ListView mLvCoupon;
    private ProgressBar mPb;
    private TextView mTvEmpty;
    /**
     * Replaced by a new instance on every reply that reaches onResponse.
     */
    GetCouponAdapter adapter;
    private TextView mTvFalse;
    /**
     * Cleared at the start of each reply. On state "1" the field is reassigned to the parsed
     * return_data, so this initial ArrayList is only used until the first success.
     */
    private List<CouponListBean.ReturnDataBean> list = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_get_coupon);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mLvCoupon = (ListView) findViewById(R.id.lv_coupon);
        mPb = (ProgressBar) findViewById(R.id.pb);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mTvFalse = (TextView) findViewById(R.id.tv_false);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mLvCoupon.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        getData();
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
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    private void getData() {
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        // The application instance, not the activity, is the context passed to these helpers and,
        // further down, to the adapter.
        Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "my", "coupon_list2");
        map.put("session_key", sessionKey);
        map.put("user_id", memberId);
        Log.i("memberId", memberId);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Command.TestUrl).params(map);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // An error shows only the failure text; the progress bar, the list and the empty
                // text are hidden.
                mPb.setVisibility(View.GONE);
                mTvFalse.setVisibility(View.VISIBLE);
                mLvCoupon.setVisibility(View.GONE);
                mTvEmpty.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                Log.i("couponResponse", response);
                String state = Tools.judgeNoContext(response);
                assert state != null;
                // Clearing runs before the state check, so it empties the list the previous
                // adapter still holds. On any state but "1", the new adapter below is built on
                // this empty list.
                list.clear();
                if (state.equals("1")) {
                    CouponListBean listBean = GsonImplement.get().toObject(response, CouponListBean.class);
                    list = listBean.getReturn_data();
                    mPb.setVisibility(View.GONE);
                    mTvFalse.setVisibility(View.GONE);
                    mTvEmpty.setVisibility(View.GONE);
                    mLvCoupon.setVisibility(View.VISIBLE);
                } else if (state.equals("0")) {
                    mPb.setVisibility(View.GONE);
                    mTvFalse.setVisibility(View.GONE);
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mLvCoupon.setVisibility(View.GONE);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String return_data = jsonObject.getString("return_data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every state, so the adapter and its claim callback are replaced
                // together on each reply.
                adapter = new GetCouponAdapter(list, ThisApplication.getInstance());
                mLvCoupon.setAdapter(adapter);
                // reload the list after a coupon has been claimed
                adapter.onGet(new GetCouponAdapter.onGetClick() {
                    @Override
                    public void onGetState() {
                        // Each reload sets a new adapter and registers this callback on it again,
                        // so every later claim also reloads.
                        getData();
                    }
                });

            }
        });

    }


}
