/*
 * Shows a coupon screen: a ViewPager of coupon pages built by CouponPageAdapter and linked to a
 * TabLayout, plus a rules link that opens the coupon rules in a dialog. initData reads the order's
 * realPrice from the launching intent, hands it to the adapter, and starts an asynchronous POST
 * for the rule text. The response stores that HTML in ruleText. popRule renders whatever ruleText
 * holds at the moment of the click, so opening the rules before the reply has arrived passes a
 * null text. Back and rule taps both go through onClick.
 */
package com.zalmelor.gjegou.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.adapter.CouponPageAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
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

public class CouponActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private RelativeLayout mRlBack;
    private TabLayout mTbOrder;
    private ViewPager mViewpager;
    /**
     * Tab titles for the pager; initData adds exactly one entry, so the TabLayout shows a single
     * tab.
     */
    private List<String> list = new ArrayList<>();
    private TextView mTvRule;
    /**
     * Null when the launching intent carries no "realPrice" extra; it is passed unchanged to the
     * adapter.
     */
    private String realPrice;
    /**
     * HTML rule text set by getData's response; it stays null until a reply with state "1" is
     * parsed.
     */
    private String ruleText;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_coupon);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTbOrder = (TabLayout) findViewById(R.id.tb_order);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);
        mTvRule = (TextView) findViewById(R.id.tv_rule);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvRule.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        try {
            // getStringExtra yields null for a missing key, and any exception is swallowed, so the
            // screen still opens without a price.
            realPrice = getIntent().getStringExtra("realPrice");
        } catch (Exception e) {
        }
        System.out.println("realPrice1: " + realPrice);
        list.add("未使用");
        // realPrice is handed over here, so it must already have been read from the intent.
        CouponPageAdapter adapter = new CouponPageAdapter(getSupportFragmentManager(), list, this, realPrice);
        mViewpager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the pager's adapter, so it has to follow
        // setAdapter.
        mTbOrder.setupWithViewPager(mViewpager);
        mTbOrder.setOnTabSelectedListener(this);
        // Fetched once when the data is set up; the result only feeds the rules dialog.
        getData();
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
            case R.id.tv_rule:
                popRule();
                break;
        }
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Builds the dialog around the ruleitem layout, shows it, and only then loads ruleText into
     * its WebView; any exception from the load is swallowed and the dialog stays open.
     */
    private void popRule() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).
                inflate(R.layout.ruleitem, null);
        WebView mWv = (WebView) view.findViewById(R.id.wv);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        try {
            mWv.loadDataWithBaseURL(null, ruleText, "text/html", "utf-8", null);
            mWv.getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
        }
    }

    /**
     * Asks the about/article route for the "coupon_role" article; Encrypt.setMap supplies the
     * shared request fields and arfile picks the article.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "about", "article");
        map.put("arfile", "coupon_role");
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("ruleResponse", response);
                String state = Tools.judge(response, CouponActivity.this);
                assert state != null;
                // State "1" carries the rule HTML in return_data, and state "0" carries a message
                // that is toasted; any other state changes nothing.
                if (state.equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        ruleText = jsonObject.getString("return_data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (state.equals("0")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String return_data = jsonObject.getString("return_data");
                        Tools.toast(return_data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
