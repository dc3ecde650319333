/*
 * Paged goods list with pull-to-refresh and loading of further pages on reaching the bottom.
 * getGoods posts one page request for the current offset. Its callbacks append the rows to
 * sortGoodsList, or replace them when the offset is 0, then update the footer and the grid.
 * onTouch moves the page counter forward and onRefresh resets it to 0, and both then call
 * getGoods. startPage, startNum and pageLock are shared by these paths, and each reply first
 * checks that startNum still equals the offset it asked for.
 */
package com.zalmelor.gjegou.main;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.AbroadListAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.SortGoodsReturn;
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
 * 全球包邮
 */

public class AbroadListActivity extends BaseActivity implements  AdapterView.OnItemClickListener,View.OnTouchListener,SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private SwipeRefreshLayout mSwipe;
    private ScrollView mSc;
    private LinearLayout mLlGrid;
    private UnScrollGridView mGvMulti;
    private FrameLayout mFooterLayout;
    private TextView mTextMore;
    private ProgressBar mLoadProgressBar;
    /**
     * Read from the launching intent in init. name becomes the header title in initData.
     */
    String name;
    String pid;
    String cid;
    /**
     * Row offset of the page being requested, kept equal to startPage * num. With num 10, page 2
     * starts at row 20.
     */
    private int startNum = 0;
    private int num = 10;
    private int startPage = 0;
    /**
     * Above 0 while a page is on its way or once the server said there is no more, so a release at
     * the bottom asks for no page then; a page that comes back sets it to 0.
     */
    private int pageLock = 0;
    AbroadListAdapter sortGoodsAdapter;
    private List<SortGoodsReturn.ReturnDataBean> sortGoodsList = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_abroad_list);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        pid = intent.getStringExtra("pid");
        cid = intent.getStringExtra("cid");
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSc = (ScrollView) findViewById(R.id.sc);
        mLlGrid = (LinearLayout) findViewById(R.id.ll_grid);
        mGvMulti = (UnScrollGridView) findViewById(R.id.gv_multi);
        mFooterLayout = (FrameLayout) findViewById(R.id.footer_layout);
        mTextMore = (TextView) findViewById(R.id.text_more);
        mLoadProgressBar = (ProgressBar) findViewById(R.id.load_progress_bar);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mGvMulti.setOnItemClickListener(this);
        mRlBack.setOnClickListener(this);
        mSc.setOnTouchListener(this);
        mSwipe.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        mTvTitle.setText(name);
    }

    @Override
    protected void initView() {
        getGoods();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
        }
    }
    /**
     * pageLock is set here as well as counted in onTouch. A refresh started while a page is
     * loading therefore also blocks bottom loads until its own reply arrives.
     */
    private void getGoods(){
        pageLock = 1;
        // The offset this request asks for; a reply whose offset a later request has replaced is
        // dropped.
        final int start = startNum;
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map,"ovapp","goods","goods_by_tag");
        // Fixed tag and page size. start_num uses the field, which equals start at this point.
        map.put("tag_id", "3");
        map.put("start_num", ""+startNum);
        map.put("per_pager_nums", ""+num);

        OkHttpUtils.post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        if (start != startNum) {
                            return;
                        }
                        // The rows stay as they were: the counter goes back to the last page they show,
                        // after a failed refresh too.
                        startPage = (sortGoodsList.size() - 1) / num;
                        startNum = startPage * num;
                        pageLock = 0;
                        mTextMore.setVisibility(View.VISIBLE);
                        mLoadProgressBar.setVisibility(View.GONE);
                        mSwipe.setRefreshing(false);
                        Tools.toast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("goodsDataResponse",response);
                        // Example: a load for offset 10 is in flight when the user pulls to
                        // refresh. startNum becomes 0, so the late reply for 10 is ignored and
                        // only the refresh reply is applied.
                        if (start != startNum) {
                            return;
                        }
                        String state = Tools.judge(response,AbroadListActivity.this);
                        assert state != null;
                        // Offset 0 means a first load or a refresh, so the old rows are cleared
                        // before this reply is used, whatever its state.
                        if ((startNum == 0) && (sortGoodsList != null) && (sortGoodsList.size() > 0)) {
                            sortGoodsList.clear();
                        }
                        if (state.equals("1")){
                            Log.i("sortListSize",""+sortGoodsList.size());
                            Gson gson = new Gson();
                            SortGoodsReturn sortGoodsReturn = gson.fromJson(response,SortGoodsReturn.class);
                            Log.i("sortListSize",""+sortGoodsList.size());
                            for (int i = 0; i < sortGoodsReturn.getReturn_data().size(); i++) {
                                sortGoodsList.add(sortGoodsReturn.getReturn_data().get(i));
                            }

                            mTextMore.setVisibility(View.VISIBLE);
                            mLoadProgressBar.setVisibility(View.GONE);
                            mTextMore.setText("加载更多...");
                            // After a "0" reply the lock is left set. Loading more becomes
                            // possible again only after a refresh, whose getGoods reply can clear
                            // it.
                            pageLock = 0;
                            Log.i("sortListSize",""+sortGoodsList.size());
                        }else if(state.equals("0")){
                            mTextMore.setVisibility(View.VISIBLE);
                            mLoadProgressBar.setVisibility(View.GONE);
                            mTextMore.setText("暂无更多数据");
                        }
                        if (sortGoodsList.size() == 0) {
                            mGvMulti.setVisibility(View.GONE);
                        }else {
                            mGvMulti.setVisibility(View.VISIBLE);
                        }
                        // At offset 0 the grid gets a new adapter over sortGoodsList. Later pages
                        // reuse that adapter, which holds the same list object, and only notify
                        // it.
                        if (startNum == 0) {
                            sortGoodsAdapter = new AbroadListAdapter(sortGoodsList, ThisApplication.getInstance());
                            mGvMulti.setAdapter(sortGoodsAdapter);
                        }else {
                            sortGoodsAdapter.notifyDataSetChanged();
                        }
                        mSwipe.setRefreshing(false);
                    }
                });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes sortGoodsList directly, because the adapter is built over that
            // list.
            Intent intent = new Intent(ThisApplication.getInstance(), GoodsDetailActivity.class);
            intent.putExtra("goodsId", sortGoodsList.get(position).getGoods_id());
            startActivity(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The check runs only when the finger lifts. It passes only when the scroll position
        // equals mLlGrid's height minus the ScrollView's height, that is, exactly at the bottom.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int scrollY = mSc.getScrollY();
            // scrolled to the bottom of the grid: load the next page
            if (scrollY == (mLlGrid.getHeight() - mSc.getHeight())) {
                // Incrementing and then comparing with 1 means only a release while the lock is 0
                // starts a request. While a request is pending, or after "no more data", the
                // counter just grows.
                pageLock++;
                if (pageLock == 1) {
                    mTextMore.setVisibility(View.GONE);
                    mLoadProgressBar.setVisibility(View.VISIBLE);
                    // Example: with rows 0–9 shown, startPage goes from 0 to 1 and startNum to 10.
                    startPage++;
                    startNum = startPage * num;
                    Log.i("startNum", "" + startNum);
                    getGoods();
                }
            }
        }
        // Returning false leaves the event to the ScrollView, so scrolling still works.
        return false;
    }

    @Override
    public void onRefresh() {
        // Resetting startNum before getGoods makes any in-flight page reply stale, and the
        // offset-0 reply then clears the old rows.
        startNum = 0;
        startPage = 0;
        getGoods();
    }
}
