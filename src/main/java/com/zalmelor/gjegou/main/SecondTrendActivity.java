/*
 * Lists the goods of one sub-category in a grid inside a scroll view, num rows per page, and opens
 * GoodsDetailActivity for a tapped item. init takes the name, pid and cid extras that the title
 * and every request use. getGoods posts the request for the current offset, and its callback
 * appends the page, or on a first page clears the list and binds a new adapter. A release at the
 * very bottom of the scroll view advances startPage and startNum and calls getGoods. A swipe
 * refresh resets both to 0 and calls it. pageLock and the captured offset keep overlapping
 * requests apart.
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

public class SecondTrendActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnTouchListener,SwipeRefreshLayout.OnRefreshListener {

   private RelativeLayout mRlBack;
    private TextView mTvTitle;
    String name;
    String pid;
    String cid;
    AbroadListAdapter sortGoodsAdapter;
    private SwipeRefreshLayout mSwipe;
    private ScrollView mSc;
    private LinearLayout mLlGrid;
    private UnScrollGridView mGvMulti;
    private FrameLayout mFooterLayout;
    private TextView mTextMore;
    private ProgressBar mLoadProgressBar;
    /**
     * Row offset sent to the server. Wherever it is set here it equals num times startPage, e.g.
     * page 2 with num 10 asks from row 20.
     */
    private int startNum = 0;
    /**
     * Rows per page, sent as per_pager_nums and also used to turn the list size back into a page
     * after a failure.
     */
    private int num = 10;
    private int startPage = 0;
    /**
     * Above 0 while a page is on its way or once the server said there is no more, so a release at
     * the bottom asks for no page then; a page that comes back sets it to 0.
     */
    private int pageLock = 0;

    /**
     * Shared with the adapter, which gets this same list, so appending to it and calling
     * notifyDataSetChanged is enough for a later page.
     */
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
        // The first request goes out with startNum 0, so its reply builds the adapter that later
        // pages notify.
        getGoods();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void getGoods() {
        pageLock = 1;
        // The offset this request asks for; a reply whose offset a later request has replaced is
        // dropped.
        final int start = startNum;
      HashMap<String,String> map = new HashMap<>();
        Encrypt.setMap(map,"ovapp","goods","goods_list");
        map.put("gds[parent_id]",pid);
        map.put("gds[sort_id]",cid);
        // Offset and page size are sent as strings in the form parameters.
        map.put("gds[start_num]",startNum+"");
        map.put("gds[per_pager_nums]",num+"");
        Log.i("mapToString",map.toString());
      OkHttpUtils
                .post()//
                .url(Command.TestUrl)//
                .params(map)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (start != startNum) {
                            return;
                        }
                        // The rows stay as they were: the counter goes back to the last page they show,
                        // after a failed refresh too.
                        startPage = (sortGoodsList.size() - 1) / num;
                        // With num 10 and 25 rows shown, (25 - 1) / 10 gives page 2 and offset 20.
                        // With no rows, -1 / 10 truncates to 0, so the offset goes back to 0.
                        startNum = startPage * num;
                        pageLock = 0;
                        mTextMore.setVisibility(View.VISIBLE);
                        mLoadProgressBar.setVisibility(View.GONE);
                        mSwipe.setRefreshing(false);
                        Tools.toast("网络异常，请稍后再试");
                    }

                    @Override
                    public void onResponse(String response,int id) {
                        Log.i("goodsDataResponse", response);
                        if (start != startNum) {
                            return;
                        }
                        // Tools.judge returns the status as a string. A status of 1 means a page
                        // came back; 0 means there are no rows to add.
                        String state = Tools.judge(response, SecondTrendActivity.this);
                        assert state != null;
                        // A reply for offset 0 empties the list before the status is checked, so a
                        // refresh whose reply carries no rows leaves the grid empty.
                        if(startNum == 0&&sortGoodsList!=null&&sortGoodsList.size()>0){
                            sortGoodsList.clear();
                        }
                        if (state.equals("1")) {
                            Log.i("sortListSize", "" + sortGoodsList.size());
                            Gson gson = new Gson();
                            SortGoodsReturn sortGoodsReturn = gson.fromJson(response, SortGoodsReturn.class);
                            Log.i("sortListSize", "" + sortGoodsList.size());
                            for (int i = 0; i < sortGoodsReturn.getReturn_data().size(); i++) {
                                sortGoodsList.add(sortGoodsReturn.getReturn_data().get(i));
                            }
                            mTextMore.setVisibility(View.VISIBLE);
                            mLoadProgressBar.setVisibility(View.GONE);
                            mTextMore.setText("加载更多...");
                            pageLock = 0;
                            Log.i("sortListSize", "" + sortGoodsList.size());

                        } else if (state.equals("0")){
                            // Unlike the status-1 branch, this one leaves pageLock as it is. Only
                            // a refresh, whose request sets it again, brings it back to 0 on a
                            // later success.
                            mTextMore.setVisibility(View.VISIBLE);
                            mLoadProgressBar.setVisibility(View.GONE);
                            mTextMore.setText("暂无更多数据");
                        }
                        // The grid is hidden while the list is empty, e.g. after a refresh that
                        // found nothing.
                        if(sortGoodsList.size() == 0){
                            mGvMulti.setVisibility(View.GONE);
                        }else{
                            mGvMulti.setVisibility(View.VISIBLE);
                        }
                        // Offset 0 means a first load or a refresh, so a fresh adapter is bound.
                        // Any other offset only tells the existing adapter that the list grew.
                        if(startNum == 0){
                            sortGoodsAdapter = new AbroadListAdapter(sortGoodsList, ThisApplication.getInstance());
                            mGvMulti.setAdapter(sortGoodsAdapter);
                        }else{
                            sortGoodsAdapter.notifyDataSetChanged();
                        }
                        // Runs for every response not dropped above, whatever the status, so the
                        // refresh spinner always stops once the server answers.
                        mSwipe.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ThisApplication.getInstance(),GoodsDetailActivity.class);
        // The position indexes sortGoodsList, the list the adapter shows.
        intent.putExtra("goodsId",sortGoodsList.get(position).getGoods_id());
        startActivity(intent);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // scrolled to the bottom: load the next page
                int lastY = mSc.getScrollY();
                // Exact bottom: the scroll offset must equal the grid container's height less the
                // visible height, e.g. 1800 - 1200 = 600. A release one pixel short asks for
                // nothing.
                if(lastY == (mLlGrid.getHeight() - mSc.getHeight())){
                    // Only a release while no page is on its way and more may come asks for the
                    // next page.
                    if(++pageLock==1){
                        mTextMore.setVisibility(View.GONE);
                        mLoadProgressBar.setVisibility(View.VISIBLE);
                        // Moves to the next page before the request; a failed request moves it
                        // back.
                        startPage = startPage+1;
                        startNum = num*startPage;
                        Log.i("startNum",""+startNum);
                        getGoods();
                    }
                }
                break;
        }

        // Returning false leaves the event to the ScrollView, so scrolling itself is not blocked.
        return false;
    }

    @Override
    public void onRefresh() {
        // Resetting startNum before the request also means a pending next-page reply, which
        // captured a different offset, is dropped when it arrives.
        startNum = 0;
        startPage = 0;
        getGoods();
    }

}
