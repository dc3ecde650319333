/*
 * Lists the member's market orders from order/order_list in pages of num rows, with
 * pull-to-refresh and a load-more footer. startPage and startNum track the page being requested:
 * onRefresh resets them to 0 and onLoad advances them, and both then call getList. A reply is
 * appended to the list, or replaces it when the first page was asked for. On failure, the counters
 * are moved back to match the rows already shown.
 */
package com.zalmelor.gjegou.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.demievil.library.RefreshLayout;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.MarketShopOrderAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.MarketOrderBean;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.GsonImplement;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 超市订单: the member's market orders (order/order_list with type "2"), newest first, with
 * pull-to-refresh and load-more. Reloaded from the first page on each resume.
 */
public class MarketShopOrderActivity extends BaseActivity implements RefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout mRlBack;
    private RefreshLayout mSwipe;
    private ListView mLvOrder;
    private RelativeLayout mRlEmpty;
    private TextView textMore;
    private ProgressBar progressBar;
    private List<MarketOrderBean.ReturnDataBean> list = new ArrayList<>();
    private MarketShopOrderAdapter adapter;
    /**
     * The row offset sent as start_num. Each change sets it to startPage × num.
     */
    private int startNum = 0;
    private int num = 10;
    private int startPage = 0;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_market_shop_order);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mSwipe = (RefreshLayout) findViewById(R.id.swipe);
        mLvOrder = (ListView) findViewById(R.id.lv_order);
        mRlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        View footerLayout = getLayoutInflater().inflate(R.layout.listview_footer, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        // Added as a non-selectable footer, so tapping the load-more text does nothing.
        mLvOrder.addFooterView(footerLayout, null, false);
        mSwipe.setChildView(mLvOrder);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mSwipe.setOnLoadListener(this);
        mSwipe.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        adapter = new MarketShopOrderAdapter(list);
        mLvOrder.setAdapter(adapter);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen returns, paging resets and the server's current first page is
        // shown.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void getList() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "order", "order_list");
        map.put("user_id", Tools.getMemberId(ThisApplication.getInstance()));
        map.put("session_key", Tools.getSessionKey(ThisApplication.getInstance()));
        // Asks for orders of every status ("全部") with order type "2".
        map.put("order_type", "全部");
        map.put("type", "2");
        map.put("start_num", startNum + "");
        map.put("per_pager_nums", num + "");
        OkHttpUtils.post().url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The rows stay as they were: the counter goes back to the last page they show,
                // after a failed refresh too.
                startPage = (list.size() - 1) / num;
                // Example with num 10: 25 rows give page 24 / 10 = 2 and offset 20. With no rows,
                // -1 / 10 truncates to 0, so the offset is 0.
                startNum = startPage * num;
                mSwipe.setRefreshing(false);
                mSwipe.setLoading(false);
                progressBar.setVisibility(View.GONE);
                textMore.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response) {
                Log.i("marketOrderResponse", response);
                String state = Tools.judge(response, MarketShopOrderActivity.this);
                // The first page clears the list before the state is checked. A refresh that
                // returns any state other than "1" therefore ends with an empty list and the empty
                // view.
                if (startNum == 0) {
                    list.clear();
                }
                if (state.equals("1")) {
                    MarketOrderBean marketOrderBean = GsonImplement.get().toObject(response, MarketOrderBean.class);
                    list.addAll(marketOrderBean.getReturn_data());
                    textMore.setText("加载更多...");
                } else if (state.equals("0")) {
                    // State "0" adds nothing and switches the footer text to the no-more-data
                    // message.
                    textMore.setText("暂无更多数据");
                }
                mRlEmpty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                mSwipe.setRefreshing(false);
                mSwipe.setLoading(false);
                textMore.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLoad() {
        // The footer swaps its text for the spinner until a reply or an error restores the text.
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Moves to the next page; for example, after the first page, startPage 1 asks from offset
        // 10.
        startPage++;
        startNum = startPage * num;
        getList();
    }

    @Override
    public void onRefresh() {
        startNum = 0;
        startPage = 0;
        getList();
    }
}
