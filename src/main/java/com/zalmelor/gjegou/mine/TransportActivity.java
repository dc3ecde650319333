/*
 * Shows the tracking history of one shipment. The carrier name and tracking number arrive as
 * intent extras and are shown in two text views, and the number is posted to the tracking
 * endpoint. The response decides whether the scroll view holding the step list or the empty-state
 * text is visible. initData reads the fields that init sets, so it depends on init having run
 * first.
 */
package com.zalmelor.gjegou.mine;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.adapter.TransportAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.TransportBean;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.GsonImplement;
import com.zalmelor.gjegou.view.UnScrollListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    /**
     * Both are null when the launching intent lacks the matching extra, so initData checks each
     * one before use.
     */
    private String expressCompany, expressNo;
    private TextView mTvExpressCompanyDetail;
    private TextView mTvExpressNoDetail;
    private UnScrollListView mLvTransport;
    /**
     * Each successful response replaces this list rather than filling it in place, and the new
     * list is passed to a fresh TransportAdapter.
     */
    private List<TransportBean.DataBean> list = new ArrayList<>();
    private ScrollView mSc;
    private TextView mTvEmpty;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_transport);
    }

    @Override
    protected void init() {
        expressCompany = getIntent().getStringExtra("express");
        expressNo = getIntent().getStringExtra("expressNo");

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvExpressCompanyDetail = (TextView) findViewById(R.id.tv_expressCompanyDetail);
        mTvExpressNoDetail = (TextView) findViewById(R.id.tv_expressNoDetail);
        mLvTransport = (UnScrollListView) findViewById(R.id.lv_transport);
        mSc = (ScrollView) findViewById(R.id.sc);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // The carrier name is only displayed. The lookup needs just the tracking number, so a
        // missing number skips the request and leaves that detail view at its layout default.
        if (expressCompany != null) {
            mTvExpressCompanyDetail.setText(expressCompany);
        }
        if (expressNo != null) {
            mTvExpressNoDetail.setText(expressNo);
            getData(expressNo);
            Log.i("expressNo", expressNo + " " + expressCompany);
        }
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

    /**
     * Puts the key and the tracking number into the query string of Command.KuaidiUrl and posts
     * asynchronously. The callback parses the body and switches between the step list and the
     * empty text.
     */
    private void getData(String no) {
        String key = "YOUR_KUAIDI_API_KEY";
        OkHttpUtils.post()
                .url(Command.KuaidiUrl+"?id="+key+"&nu="+no)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("transportResponse", response);
                        // The field is emptied before parsing, so a response that fails to parse
                        // leaves no steps in it.
                        list.clear();
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString throws JSONException when "success" is absent. The catch
                            // then leaves both views as they were, and so does any value other
                            // than "true" or "false".
                            String state = object.getString("success");
                            if (state.equals("true")) {
                                TransportBean tran = GsonImplement.get().toObject(response, TransportBean.class);
                                list = tran.getData();
                                // A successful lookup with no steps changes nothing, so the views
                                // keep whatever visibility they had.
                                if (list != null && list.size() > 0) {
                                    TransportAdapter adapter = new TransportAdapter(list);
                                    mLvTransport.setAdapter(adapter);
                                    mSc.setVisibility(View.VISIBLE);
                                    mTvEmpty.setVisibility(View.GONE);
                                }
                            } else if (state.equals("false")){//没有此次相对应的物流信息
                                mSc.setVisibility(View.GONE);
                                mTvEmpty.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }
}
