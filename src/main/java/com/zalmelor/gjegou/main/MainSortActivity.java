/*
 * A paged grid of goods for one home section, chosen by the "pos" intent extra. getData builds
 * each request through putSection plus start_num and per_pager_nums. Replies append to multiList,
 * which is cleared first when startNum is 0; the first page builds the adapter and later pages
 * only notify it. Paging is driven by onTouch: a release with the ScrollView at the bottom moves
 * to the next page, gated by pageLock. Pull-to-refresh and a tap on the failure text reset to the
 * first page, and a reply whose offset is no longer current is dropped. Tapping a cell opens
 * GoodsDetailActivity for that item.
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
import com.zalmelor.gjegou.adapter.MultiItemAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.MultiReturn;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.UnScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSortActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    private RelativeLayout mRlBack;
    protected TextView mTvTitle;
    private SwipeRefreshLayout mSwipe;
    private ScrollView mSc;
    private LinearLayout mLlGrid;
    private UnScrollGridView mGvMulti;
    private FrameLayout mFooterLayout;
    private TextView mTextMore;
    private ProgressBar mLoadProgressBar;
    private ProgressBar mPb;
    private String pos;
    MultiItemAdapter adapter;
    /**
     * Offset of the first item asked for. Once paging starts it is always startPage * num, e.g.
     * startPage 2 gives 20.
     */
    private int startNum = 0;
    /**
     * Page size, sent as per_pager_nums.
     */
    private int num = 10;
    private int startPage = 0;
    /**
     * Above 0 while a page is on its way or once the server said there is no more, so a release at
     * the bottom asks for no page then; a page that comes back sets it to 0.
     */
    private int pageLock = 0;
    /**
     * The adapter is built on this list itself, so items appended for later pages show after
     * notifyDataSetChanged.
     */
    private List<MultiReturn.ReturnDataBean> multiList = new ArrayList<>();
    private TextView mTvFalse;


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main_sort);
    }

    @Override
    protected void init() {
        // May be null; putSection then adds no home_id and sets no title.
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
        mFooterLayout = (FrameLayout) findViewById(R.id.footer_layout);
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
        mRlBack.setOnClickListener(this);
        mSc.setOnTouchListener(this);
        mTvFalse.setOnClickListener(this);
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
            case R.id.tv_false:
                // Retry from the failure text: the spinner is shown and paging restarts at the
                // first page.
                mPb.setVisibility(View.VISIBLE);
                startNum = 0;
                startPage = 0;
                getData();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to offset 0 makes the reply clear multiList and build a new adapter. Any
        // later-page reply still in flight is dropped by the offset check in getData.
        startNum = 0;
        startPage = 0;
        getData();
    }


    /** What the request asks for, from "pos": the home section (home_id) and its title. */
    protected void putSection(HashMap<String, String> map, String pos) {
        Encrypt.setMap(map, "ovapp", "goods", "goods_by_homeid");
        if (pos != null) {
            // pos must be a decimal number, or parseInt throws NumberFormatException. Values
            // outside 1 to 4 add no home_id and leave the title unchanged.
            int p = Integer.parseInt(pos);
            switch (p) {
                case 1:
                    map.put("home_id", "1");
                    mTvTitle.setText("热卖促销");
                    break;
                case 2:
                    map.put("home_id", "2");
                    mTvTitle.setText("新品上市");
                    break;
                case 3:
                    map.put("home_id", "3");
                    mTvTitle.setText("逛街推荐");
                    break;
                    case 4:
                        map.put("home_id", "4");
                        mTvTitle.setText("猜你喜欢");
                        break;
            }
        }
    }

    private void getData() {
        // Set for every request, refreshes included, so paging stays blocked until a reply with
        // state "1" sets it back to 0.
        pageLock = 1;
        // The offset this request asks for; a reply whose offset a later request has replaced is
        // dropped.
        final int start = startNum;
        HashMap<String, String> map = new HashMap<>();
        putSection(map, pos);
        map.put("start_num", "" + startNum);
        map.put("per_pager_nums", "" + num);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(Command.TestUrl).params(map);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Example: a page at offset 20 fails after a refresh has set startNum back to 0.
                // Since 20 != 0, the error is ignored and the refreshed screen is left alone.
                if (start != startNum) {
                    return;
                }
                // The failure text replaces the swipe layout. pageLock stays above 0, so only the
                // retry or a refresh asks again.
                mSwipe.setRefreshing(false);
                mSwipe.setVisibility(View.GONE);
                mTvFalse.setVisibility(View.VISIBLE);
                mPb.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {

                Log.i("multiResponse", response);
                if (start != startNum) {
                    return;
                }
                String state = Tools.judge(response, MainSortActivity.this);
                assert state != null;
                if (state.equals("1")) {
                    final Gson gson = new Gson();
                    MultiReturn multiReturn = gson.fromJson(response, MultiReturn.class);

                    Log.i("startNum1", "" + startNum);
                    // startNum equals start here because of the check above.
                    if (startNum == 0) {
                        if (multiList != null) {
                            if (multiList.size() > 0) {
                                multiList.clear();
                            }
                        }
                    }

                    Log.i("multiList.size2", "" + multiList.size());

                    for (int i = 0; i < multiReturn.getReturn_data().size(); i++) {
                        multiList.add(multiReturn.getReturn_data().get(i));
                    }

                    Log.i("multiList.size3", "" + multiList.size());

                    // Later pages reuse the adapter built by an earlier first-page reply and only
                    // notify it.
                    if (startNum == 0) {
                        adapter = new MultiItemAdapter(multiList, MainSortActivity.this);
                        mGvMulti.setAdapter(adapter);
                        Log.i("multiList.size1", "" + multiList.size());
                    } else {
                        Log.i("multiList.size", "" + multiList.size());
                        adapter.notifyDataSetChanged();
                    }
                    mTextMore.setText("加载更多...");
                    // Unlocking here is what lets the next bottom release ask for another page.
                    pageLock = 0;
                } else if (state.equals("0")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String return_data = jsonObject.getString("return_data");
                        // State "0" is read as no more data. pageLock is not reset and multiList
                        // is left as it is, so bottom releases ask for nothing until a refresh or
                        // retry gets state "1".
                        mTextMore.setText("暂无更多数据");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // These run for both states so the spinners and the error view are always cleared
                // after any response not dropped above.
                mSwipe.setVisibility(View.VISIBLE);
                mTvFalse.setVisibility(View.GONE);
                mPb.setVisibility(View.GONE);
                mTextMore.setVisibility(View.VISIBLE);
                mPb.setVisibility(View.GONE);
                mSwipe.setRefreshing(false);
            }
        });

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_UP:
                // load the next page once the scroll view has reached the bottom
                int lastY = mSc.getScrollY();
                int gridHeight = mLlGrid.getHeight();
                int scrollViewMeasuredHeight = mSc.getHeight();
                // Bottom means scrollY equals the grid height minus the scroll view height, e.g.
                // 2000 - 800 = 1200; the match has to be exact.
                if (lastY == (gridHeight - scrollViewMeasuredHeight)) {
                    // Only a release while no page is on its way and more may come asks for the next
                    // page.
                    if (++pageLock == 1) {
                        // While a page loads, the footer is hidden and mPb is shown; the reply
                        // shows the footer again and hides mPb.
                        mTextMore.setVisibility(View.GONE);
                        mPb.setVisibility(View.VISIBLE);
                        // Example: from startPage 1 this asks for startPage 2, at offset 2 * 10 =
                        // 20.
                        startPage++;
                        startNum = startPage * num;
                        Log.i("startNum", "" + startNum);
                        getData();
                    }
                }
                break;
        }
        // Returning false leaves the touch to the ScrollView, so scrolling still works.
        return false;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(ThisApplication.getInstance(), GoodsDetailActivity.class);
        // i is used as an index into multiList, the list the adapter was built on.
        intent.putExtra("goodsId", multiList.get(i).getGoods_id());
        startActivity(intent);
    }


}
