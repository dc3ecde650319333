/*
 * Searches goods by keyword and keeps the searched names in a local history held by
 * SearchHistoryDao. The history list shows first. A search adds the keyword to the DAO when it is
 * not yet stored, refreshes the history, then posts the goods_search request. When the reply
 * arrives, the results replace the list and the history panel is hidden for the rest of the
 * screen's life. historyList and goodsList back the two adapters, so they are cleared and refilled
 * in place and then notified, never replaced.
 */
package com.zalmelor.gjegou.main;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.adapter.SortGoodsAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.SerchHistoryBean;
import com.zalmelor.gjegou.bean.SortGoodsReturn;
import com.zalmelor.gjegou.dao.SearchHistoryDao;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.GsonImplement;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Searches goods by name. Each searched name is kept once in the local search history, newest
 * first; tapping a history entry searches it again, 清空 clears the history, and a result opens the
 * goods detail.
 */
public class SearchActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private EditText mEtSearch;
    private TextView mTvSearch;
    private LinearLayout mLlHistory;
    private TextView mTvClear;
    private ListView mLvHistory;
    private ListView mLvGoods;
    private TextView mTvEmpty;
    private SearchHistoryDao searchHistoryDao;
    /**
     * The ArrayAdapter keeps this exact list, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<String> historyList = new ArrayList<>();
    private ArrayAdapter<String> historyAdapter;
    /**
     * This list backs goodsAdapter in the same way and is refilled on each reply.
     */
    private List<SortGoodsReturn.ReturnDataBean> goodsList = new ArrayList<>();
    private SortGoodsAdapter goodsAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void init() {
        searchHistoryDao = new SearchHistoryDao(getApplicationContext());
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvSearch = (TextView) findViewById(R.id.tv_search);
        mLlHistory = (LinearLayout) findViewById(R.id.ll_history);
        mTvClear = (TextView) findViewById(R.id.tv_clear);
        mLvHistory = (ListView) findViewById(R.id.lv_history);
        mLvGoods = (ListView) findViewById(R.id.lv_goods);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        mTvClear.setOnClickListener(this);
        mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped entry is copied into the field and searched again; it is not added
                // twice, because its name is already stored.
                mEtSearch.setText(historyList.get(i));
                search(historyList.get(i));
            }
        });
        mLvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position indexes goodsList directly, since no header views are added to
                // mLvGoods here.
                Intent intent = new Intent(ThisApplication.getInstance(), GoodsDetailActivity.class);
                intent.putExtra("goodsId", goodsList.get(i).getGoods_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Both adapters are created over the shared lists before showHistory fills the first one.
        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, historyList);
        mLvHistory.setAdapter(historyAdapter);
        goodsAdapter = new SortGoodsAdapter(ThisApplication.getInstance(), goodsList);
        mLvGoods.setAdapter(goodsAdapter);
        showHistory();
    }

    @Override
    protected void initView() {

    }

    private void showHistory() {
        historyList.clear();
        List<SerchHistoryBean> list = searchHistoryDao.queryAll();
        // The DAO result is read from its end, so the last-added entry lands on top: stored
        // entries a, b, c show as c, b, a.
        for (int i = list.size() - 1; i >= 0; i--) {
            historyList.add(list.get(i).getGoods_name());
        }
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_search:
                // The keyword is trimmed, so a blank or whitespace-only entry only shows the toast
                // and sends no request.
                String keyword = mEtSearch.getText().toString().trim();
                if (keyword.length() > 0) {
                    search(keyword);
                } else {
                    Tools.toast("请输入要搜索的商品名称");
                }
                break;
            case R.id.tv_clear:
                // The stored history is emptied and the list is reloaded, which leaves it empty.
                searchHistoryDao.clear();
                showHistory();
                break;
        }
    }

    private void search(String keyword) {
        // The lookup matches the exact name, so a keyword already in the history keeps its old
        // position rather than moving to the top.
        if (searchHistoryDao.queryByGoodsName(keyword).size() == 0) {
            SerchHistoryBean bean = new SerchHistoryBean();
            bean.setGoods_name(keyword);
            searchHistoryDao.add(bean);
            // The history is reloaded only when a new entry was actually added.
            showHistory();
        }
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "goods", "goods_search");
        map.put("keyword", keyword);
        OkHttpUtils.post().url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("searchResponse", response);
                String state = Tools.judge(response, SearchActivity.this);
                // The results are cleared before the state is checked, so a failed or unrecognised
                // reply never leaves results from an earlier search.
                goodsList.clear();
                if (state.equals("1")) {
                    SortGoodsReturn sortGoodsReturn = GsonImplement.get().toObject(response, SortGoodsReturn.class);
                    goodsList.addAll(sortGoodsReturn.getReturn_data());
                    // A state "1" reply with an empty return_data list shows an empty list with no
                    // message.
                    mTvEmpty.setVisibility(View.GONE);
                } else if (state.equals("0")) {
                    try {
                        // On state "0", the server's message string becomes the text of the empty
                        // view.
                        mTvEmpty.setText(new JSONObject(response).getString("return_data"));
                        mTvEmpty.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                goodsAdapter.notifyDataSetChanged();
                // Whatever the state, the history panel is hidden and the results shown; nothing
                // here brings the history back.
                mLlHistory.setVisibility(View.GONE);
                mLvGoods.setVisibility(View.VISIBLE);
            }
        });
    }
}
