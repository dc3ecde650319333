package com.zalmelor.gjegou.main;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.MultiItemAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.MultiReturn;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.UnScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Paged goods grid of one home channel, chosen by the String extra "pos" (the home grid cell: 0
 * 女装批发, 1 清仓折扣, 4 大牌同款, 6 反季销售), with pull-to-refresh and load-more at the bottom.
 */
public class MultiActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private SwipeRefreshLayout mSwipe;
    private ScrollView mSc;
    private LinearLayout mLlGrid;
    private UnScrollGridView mGvMulti;
    private TextView mTextMore;
    private ProgressBar mLoadProgressBar;
    private ProgressBar mPb;
    private TextView mTvFalse;
    private String pos;
    private MultiItemAdapter adapter;
    private int startNum = 0;
    private int num = 10;
    private int startPage = 0;
    private List<MultiReturn.ReturnDataBean> multiList = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main_sort);
    }

    @Override
    protected void init() {
        pos = getIntent().getStringExtra("pos");
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSc = (ScrollView) findViewById(R.id.sc);
        mLlGrid = (LinearLayout) findViewById(R.id.ll_grid);
        mGvMulti = (UnScrollGridView) findViewById(R.id.gv_multi);
        mTextMore = (TextView) findViewById(R.id.text_more);
        mLoadProgressBar = (ProgressBar) findViewById(R.id.load_progress_bar);
        mPb = (ProgressBar) findViewById(R.id.pb);
        mTvFalse = (TextView) findViewById(R.id.tv_false);
    }

    @Override
    protected void setListener() {
        mSwipe.setOnRefreshListener(this);
        mRlBack.setOnClickListener(this);
        mGvMulti.setOnItemClickListener(this);
        mSc.setOnTouchListener(this);
        mTvFalse.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (pos != null) {
            switch (pos) {
                case "0":
                    mTvTitle.setText("女装批发");
                    break;
                case "1":
                    mTvTitle.setText("清仓折扣");
                    break;
                case "4":
                    mTvTitle.setText("大牌同款");
                    break;
                case "6":
                    mTvTitle.setText("反季销售");
                    break;
            }
        }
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
            case R.id.tv_false:
                mPb.setVisibility(View.VISIBLE);
                startNum = 0;
                startPage = 0;
                getData();
                break;
        }
    }

    @Override
    public void onRefresh() {
        startNum = 0;
        startPage = 0;
        getData();
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "goods", "goods_by_pos");
        if (pos != null) {
            map.put("pos", pos);
        }
        map.put("start_num", "" + startNum);
        map.put("per_pager_nums", "" + num);
        OkHttpUtils.post().url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                mSwipe.setRefreshing(false);
                mSwipe.setVisibility(View.GONE);
                mTvFalse.setVisibility(View.VISIBLE);
                mPb.setVisibility(View.GONE);
                mLoadProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                Log.i("multiResponse", response);
                String state = Tools.judge(response, MultiActivity.this);
                if (state.equals("1")) {
                    MultiReturn multiReturn = new Gson().fromJson(response, MultiReturn.class);
                    if (startNum == 0) {
                        multiList.clear();
                    }
                    multiList.addAll(multiReturn.getReturn_data());
                    if (startNum == 0) {
                        adapter = new MultiItemAdapter(multiList, MultiActivity.this);
                        mGvMulti.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    mTextMore.setText("加载更多...");
                } else if (state.equals("0")) {
                    mTextMore.setText("暂无更多数据");
                }
                mSwipe.setVisibility(View.VISIBLE);
                mTvFalse.setVisibility(View.GONE);
                mPb.setVisibility(View.GONE);
                mLoadProgressBar.setVisibility(View.GONE);
                mTextMore.setVisibility(View.VISIBLE);
                mSwipe.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_UP:
                // the scroll view has reached the bottom: load the next page
                if (mSc.getScrollY() == mLlGrid.getHeight() - mSc.getHeight()) {
                    mTextMore.setVisibility(View.GONE);
                    mLoadProgressBar.setVisibility(View.VISIBLE);
                    startPage++;
                    startNum = startPage * num;
                    getData();
                }
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(ThisApplication.getInstance(), GoodsDetailActivity.class);
        intent.putExtra("goodsId", multiList.get(i).getGoods_id());
        startActivity(intent);
    }
}
