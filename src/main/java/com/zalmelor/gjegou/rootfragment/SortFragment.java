/*
 * Shows shop categories in an expandable list beside a paged, pull-to-refresh list of the chosen
 * category's goods. init runs getData on a new thread. Its response fills goodReturnList and
 * nextBeanList, builds the category adapter and expands group 0, whose onGroupExpand makes the
 * first getGoods request. Group expansion, child clicks, the price and sales headers, refresh and
 * load-more all set the shared fields parentId, sortId, sortSign, startNum and startPage before
 * calling getGoods. getGoods replaces sortGoodsList when startNum is 0 and appends to it
 * otherwise, and an item click opens the detail screen for the goods at that position.
 */
package com.zalmelor.gjegou.rootfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.SortGoodsAdapter;
import com.zalmelor.gjegou.adapter.SortItemExpandableAdapter;
import com.zalmelor.gjegou.base.BaseFragment;
import com.zalmelor.gjegou.bean.SortGoodsReturn;
import com.zalmelor.gjegou.bean.SortReturn;
import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.main.SearchActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself in setListener as the listener for its views, so the user events
 * below arrive in this object's own methods.
 */
public class SortFragment extends BaseFragment implements ExpandableListView.OnGroupExpandListener, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

    private ExpandableListView mLvSort;
    private RelativeLayout mRlPrice;
    private TextView mTvPrice;
    private ImageView mIvPrice;
    /**
     * False means the next price click orders ascending (sortSign 1); it flips after every price
     * click and is not reset by the sales header.
     */
    private boolean priceClick = false;
    private RelativeLayout mRlSales;
    private TextView mTvSales;
    private ImageView mIvSales;
    /**
     * Same toggle for the sales header: false gives sortSign 3 on the next click, true gives 4.
     */
    private boolean salesClick = false;
    private RelativeLayout mRlChoose;
    private TextView mTvChoose;
    private ListView mLvItem;
    private ImageView mIvSearch;
    private SortItemExpandableAdapter adapter;
    /**
     * Top-level categories; an index here is a group position in mLvSort and the same index in
     * nextBeanList.
     */
    private List<SortReturn.ReturnDataBean.SortListBean> goodReturnList = new ArrayList<>();
    /**
     * Children per group, in group order; entry 0 of every inner list is the synthetic entry
     * getData builds, followed by the server's children.
     */
    private List<List<SortReturn.ReturnDataBean.SortListBean.NextBean>> nextBeanList = new ArrayList<>();
    /**
     * Rows behind SortGoodsAdapter; onItemClick reads it by list position, so it must stay in the
     * order the adapter shows.
     */
    private List<SortGoodsReturn.ReturnDataBean> sortGoodsList = new ArrayList<>();
    private TextView mTvEmpty;
    /**
     * Sent as gds[parent_id] and gds[sort_id]; both stay "0" until a category response or
     * selection sets them.
     */
    private String parentId = "0";
    private String sortId = "0";
    /**
     * 0 adds no ordering; 1 and 2 order by price, 3 and 4 by sold count, with even values
     * descending.
     */
    private int sortSign = 0;
    private RefreshLayout mSwipe;
    /**
     * Offset sent as gds[start_num]; 0 marks a fresh first page, and otherwise it equals startPage
     * * num.
     */
    private int startNum = 0;
    /**
     * Page size sent as gds[per_pager_nums], also used to turn pages into offsets.
     */
    private int num = 10;
    private TextView textMore;
    private ProgressBar progressBar;
    private SortGoodsAdapter sortGoodsAdapter;
    private int startPage = 0;
    private String TAG = "SortFragment";
    private boolean createSign = false;

    /**
     * The lifecycle overrides up to onStart only log and defer to the superclass.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    /**
     * Inflates only while view is still null, so a later call keeps the existing layout. From API
     * 19 (KITKAT) a separate layout is used and the activity window gets a translucent status bar,
     * which applies to the whole activity, not only this fragment.
     */
    @Override
    protected void getViewById(LayoutInflater inflater, ViewGroup container) {
        createSign = true;
        if (view == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                view = inflater.inflate(R.layout.fragment_sortlop, container, false);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            } else {
                view = inflater.inflate(R.layout.fragment_sort, container, false);
            }
        }
    }

    /**
     * Paging is reset before the category request, because expanding group 0 in its response leads
     * to getGoods, which must see startNum 0 to replace rather than append.
     */
    @Override
    protected void init() {
        startNum = 0;
        startPage = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }).start();

    }

    /**
     * Must run before setListener and before any request returns, since both dereference these
     * fields.
     */
    @Override
    protected void findViewById() {
        mLvSort = (ExpandableListView) view.findViewById(R.id.lv_sort);
        mRlPrice = (RelativeLayout) view.findViewById(R.id.rl_price);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mIvPrice = (ImageView) view.findViewById(R.id.iv_price);
        mRlSales = (RelativeLayout) view.findViewById(R.id.rl_sales);
        mTvSales = (TextView) view.findViewById(R.id.tv_sales);
        mIvSales = (ImageView) view.findViewById(R.id.iv_sales);
        mRlChoose = (RelativeLayout) view.findViewById(R.id.rl_choose);
        mTvChoose = (TextView) view.findViewById(R.id.tv_choose);
        mLvItem = (ListView) view.findViewById(R.id.lv_item);
        mIvSearch = (ImageView) view.findViewById(R.id.iv_search);
        // Removes the default expand arrow from the category groups.
        mLvSort.setGroupIndicator(null);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        mSwipe = (RefreshLayout) view.findViewById(R.id.swipe);
        View footerLayout = getActivity().getLayoutInflater().inflate(R.layout.listview_footer, null);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.load_progress_bar);
        // The footer is added before the goods list gets its adapter in getGoods, and is not
        // selectable, so taps on it are not treated as item clicks.
        mLvItem.addFooterView(footerLayout, null, false);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        // Links the refresh layout to the goods list, the list whose load-more gestures reach
        // onLoad.
        mSwipe.setChildView(mLvItem);
    }

    @Override
    protected void setListener() {
        mRlPrice.setOnClickListener(this);
        mRlSales.setOnClickListener(this);
        mRlChoose.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
        mLvSort.setOnGroupExpandListener(this);
        mLvSort.setOnChildClickListener(this);
        mSwipe.setOnRefreshListener(this);
        mSwipe.setOnLoadListener(this);
        mLvItem.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Price and sales clicks highlight their header, grey the others and restart paging from
     * offset 0 with a new sortSign.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                startActivity(new Intent(ThisApplication.getInstance(), SearchActivity.class));
                break;
            case R.id.rl_price:
                mTvPrice.setTextColor(ContextCompat.getColor(ThisApplication.getInstance(), R.color.colorPrimary));
                mTvSales.setTextColor(ContextCompat.getColor(ThisApplication.getInstance(), R.color.greyText));
                mTvChoose.setTextColor(ContextCompat.getColor(ThisApplication.getInstance(), R.color.greyText));
                mIvSales.setImageResource(R.mipmap.allgrey);
                // Worked case: on the first click priceClick is false, so sortSign becomes 1 and
                // getGoods sends ordby price with is_desc N; the flag then turns true, so the next
                // click gives sortSign 2 and is_desc Y.
                if (!priceClick) {
                    mIvPrice.setImageResource(R.mipmap.bottomgrey);
                    sortSign = 1;
                } else {
                    mIvPrice.setImageResource(R.mipmap.topgrey);
                    sortSign = 2;
                }
                // Resetting to offset 0 makes the response clear the old rows and build a fresh
                // adapter instead of appending.
                startNum = 0;
                startPage = 0;
                textMore.setText("加载更多...");
                getGoods();
                // Flipped after getGoods, which has already read sortSign; the flag only decides
                // what the next click does.
                priceClick = priceClick ? false : true;
                break;
            case R.id.rl_sales:
                mTvPrice.setTextColor(ContextCompat.getColor(ThisApplication.getInstance(), R.color.greyText));
                mTvSales.setTextColor(ContextCompat.getColor(ThisApplication.getInstance(), R.color.colorPrimary));
                mTvChoose.setTextColor(ContextCompat.getColor(ThisApplication.getInstance(), R.color.greyText));
                mIvPrice.setImageResource(R.mipmap.allgrey);
                if (!salesClick) {
                    mIvSales.setImageResource(R.mipmap.bottomgrey);
                    sortSign = 3;
                } else {
                    sortSign = 4;
                    mIvSales.setImageResource(R.mipmap.topgrey);
                }
                startNum = 0;
                startPage = 0;
                textMore.setText("加载更多...");
                getGoods();
                salesClick = salesClick ? false : true;
                break;
            // Only recolours the headers; no request is made and sortSign is left as it was.
            case R.id.rl_choose:
                mTvPrice.setTextColor(ContextCompat.getColor(ThisApplication.getInstance(), R.color.greyText));
                mTvSales.setTextColor(ContextCompat.getColor(ThisApplication.getInstance(), R.color.greyText));
                mTvChoose.setTextColor(ContextCompat.getColor(ThisApplication.getInstance(), R.color.colorPrimary));

                break;
            default:
                break;
        }
    }

    /**
     * Selects child 0 of the expanded group, the synthetic entry, and loads that group's goods
     * from offset 0.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        adapter.setSelectedItem(groupPosition, 0);
        adapter.notifyDataSetInvalidated();
        // The group's sort_id goes to parentId and its parent_id to sortId. getData stored the ids
        // the same way in the group's child 0, so expanding a group and clicking its first child
        // send identical ids.
        parentId = goodReturnList.get(groupPosition).getSort_id();
        sortId = goodReturnList.get(groupPosition).getParent_id();
        Log.i("pareId", parentId + groupPosition);
        startNum = 0;
        startPage = 0;
        textMore.setText("加载更多...");
        getGoods();
            // 遍历父列表，除了正在扩张的父元素，其他都关闭
        for (int i = 0; i < adapter.getGroupCount(); i++) {
                if (groupPosition != i) {
                    Log.i("pareId", adapter.getGroupCount() + " " + i);
                    mLvSort.collapseGroup(i);
                }
            }

    }

    /**
     * Child positions index nextBeanList directly, where position 0 is the synthetic entry and
     * later positions are server children.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        adapter.setSelectedItem(groupPosition, childPosition);
        adapter.notifyDataSetInvalidated();
        parentId = nextBeanList.get(groupPosition).get(childPosition).getParent_id();
        sortId = nextBeanList.get(groupPosition).get(childPosition).getSort_id();
        Log.i("pareId", parentId + groupPosition);
        startNum = 0;
        startPage = 0;
        textMore.setText("加载更多...");
        getGoods();
        // Keeps only the clicked child's group open, matching what onGroupExpand does.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                mLvSort.collapseGroup(i);
            }
        }
        // Returning true tells the list the click was handled.
        return true;
    }


    /**
     * Requests the category tree; Encrypt.setMap fills the map for the sort_list call before
     * show_goodnums is added.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "sort", "sort_list");
        map.put("show_goodnums", "10");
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
                        Log.i("sortDataResponse", response);
                        // Tools.judge gives the state: "1" carries categories, "0" carries a
                        // message in return_data, and equals below needs it non-null.
                        String state = Tools.judge(response, getActivity());
                        assert state != null;
                        // Both lists are cleared whatever the state, so a failed or "0" response
                        // leaves the category list empty once the adapter is rebuilt.
                        goodReturnList.clear();
                        nextBeanList.clear();
                        if (state.equals("1")) {
                            Gson gson = new Gson();
                            SortReturn sortReturn = gson.fromJson(response, SortReturn.class);
                            for (int i = 0; i < sortReturn.getReturn_data().getSort_list().size(); i++) {
                                goodReturnList.add(sortReturn.getReturn_data().getSort_list().get(i));
                                // For each group, a first child with a fixed name is built whose
                                // parent_id is the group's sort_id and whose sort_id is the
                                // group's parent_id. For a group with sort_id "7" and parent_id
                                // "0", it sends parent_id 7 and sort_id 0, the same pair
                                // onGroupExpand sends.
                                SortReturn.ReturnDataBean.SortListBean.NextBean next1 = new SortReturn.ReturnDataBean.SortListBean.NextBean();
                                next1.setParent_id(sortReturn.getReturn_data().getSort_list().get(i).getSort_id());
                                next1.setSort_id(sortReturn.getReturn_data().getSort_list().get(i).getParent_id());
                                next1.setSort_name("全部");
                                List<SortReturn.ReturnDataBean.SortListBean.NextBean> nextList = new ArrayList<>();
                                nextList.add(next1);
                                // getNext() is read for every group, so the response must give
                                // each group a next list, even if it is empty.
                                for (int j = 0; j < sortReturn.getReturn_data().getSort_list().get(i).getNext().size(); j++) {
                                    nextList.add(sortReturn.getReturn_data().getSort_list().get(i).getNext().get(j));
                                }
                                nextBeanList.add(nextList);
                            }
                            // These ids come from the first group, when the response has one. The
                            // expandGroup(0) call below then sets them again through onGroupExpand.
                            if (goodReturnList.size() > 0) {
                                parentId = goodReturnList.get(0).getParent_id();
                                sortId = goodReturnList.get(0).getSort_id();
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
                        // A new adapter is built on every response over the same two list objects,
                        // which are the lists the click handlers index.
                        adapter = new SortItemExpandableAdapter(ThisApplication.getInstance(), goodReturnList, nextBeanList);
                        mLvSort.setAdapter(adapter);
                        // Expanding group 0 fires onGroupExpand, which loads the goods for that
                        // group. That is how the first goods request is made after the categories
                        // arrive; with no group there is nothing to expand.
                        if (goodReturnList.size() > 0) {
                            mLvSort.expandGroup(0);
                        }
                    }
                });


    }

    /**
     * Builds the goods request from parentId, sortId, startNum, num and sortSign as they are at
     * call time, so callers set those fields first.
     */
    private void getGoods() {
        final HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "goods", "goods_list");
        map.put("gds[parent_id]", parentId);
        map.put("gds[sort_id]", sortId);
        map.put("gds[start_num]", startNum + "");
        map.put("gds[per_pager_nums]", num + "");
        System.out.println("aaaaa" + sortSign);
        // Worked case: sortSign 4 adds ordby sold with is_desc Y; 0 or any value outside 1 to 4
        // adds no ordering parameters.
        switch (sortSign) {
            case 0:
                break;
            case 1:
                map.put("gds[ordby]", "price");
                map.put("gds[is_desc]", "N");
                break;
            case 2:
                map.put("gds[ordby]", "price");
                map.put("gds[is_desc]", "Y");
                break;
            case 3:
                map.put("gds[ordby]", "sold");
                map.put("gds[is_desc]", "N");
                break;
            case 4:
                map.put("gds[ordby]", "sold");
                map.put("gds[is_desc]", "Y");
                break;

        }
        OkHttpUtils
                .post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // The rows stay as they were: the counter goes back to the last page they show,
                        // after a failed refresh too.
                        startPage = (sortGoodsList.size() - 1) / num;
                        // Worked case: with 25 rows shown and num 10, startPage is 24 / 10 = 2 and
                        // startNum 20, so the next load asks for offset 30. With no rows, Java's
                        // integer division gives (-1) / 10 = 0, so paging restarts at 0.
                        startNum = startPage * num;
                        Tools.toast("网络异常，请稍后再试");
                        // Restores the same swipe and footer state as a successful response, so
                        // the list can be pulled or loaded again.
                        mSwipe.setRefreshing(false);
                        mSwipe.setLoading(false);
                        mSwipe.setEnabled(true);
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("goodsDataResponse", response);
                        String state = Tools.judge(response, getActivity());
                        assert state != null;
                        // On a first page the old rows are cleared before the state is checked, so
                        // a "0" or failed first page leaves the list empty and shows tv_empty.
                        if (startNum == 0) {
                            if (sortGoodsList != null && sortGoodsList.size() > 0) {
                                sortGoodsList.clear();
                            }
                        }
                        if (state.equals("1")) {
                            Log.i("sortListSize", sortGoodsList.size() + "");
                            Gson gson = new Gson();
                            SortGoodsReturn sortGoodsReturn = gson.fromJson(response, SortGoodsReturn.class);
                            Log.i("sortListSize", sortGoodsList.size() + "");
                            // Appends the returned rows after the existing ones; on a first page
                            // the list was emptied just above.
                            for (int i = 0; i < sortGoodsReturn.getReturn_data().size(); i++) {
                                sortGoodsList.add(sortGoodsReturn.getReturn_data().get(i));
                            }
                            Log.i("sortListSize", sortGoodsList.size() + "");
                        } else if (state.equals("0")) {
                            textMore.setText("暂无更多数据");
                        }

                        // Swaps the goods list for the empty-state text whenever no rows remain.
                        if (sortGoodsList.size() == 0) {
                            mTvEmpty.setVisibility(View.VISIBLE);
                            mLvItem.setVisibility(View.GONE);
                        } else {
                            mTvEmpty.setVisibility(View.GONE);
                            mLvItem.setVisibility(View.VISIBLE);
                        }
                        // A first page gets a new adapter, which also returns the list to the top;
                        // later pages only notify the existing adapter. A later page therefore
                        // needs an earlier offset-0 response to have created sortGoodsAdapter.
                        if (startNum == 0) {
                            sortGoodsAdapter = new SortGoodsAdapter(ThisApplication.getInstance(), sortGoodsList);
                            mLvItem.setAdapter(sortGoodsAdapter);
                        } else {
                            sortGoodsAdapter.notifyDataSetChanged();
                        }


                        // The swipe layout was disabled when a refresh or load began, and it is
                        // enabled again here, or in onError when the request fails.
                        mSwipe.setRefreshing(false);
                        mSwipe.setLoading(false);
                        mSwipe.setEnabled(true);
                        textMore.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Reloads from offset 0 with the current category and ordering, so the response replaces the
     * rows.
     */
    @Override
    public void onRefresh() {
        startNum = 0;
        startPage = 0;
        textMore.setText("加载更多...");
        // Swiping stays disabled until getGoods finishes, either in onResponse or in onError.
        mSwipe.setEnabled(false);
        getGoods();

    }

    @Override
    public void onLoad() {
        // The footer swaps its text for the progress bar until the response, or its failure, restores the text.
        textMore.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Worked case: from page 0 the first load asks for offset 10 and the next for 20.
        startPage++;
        startNum = startPage * num;
        mSwipe.setEnabled(false);
        getGoods();
    }

    /**
     * No header views are added, so position is the index into sortGoodsList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ThisApplication.getInstance(), GoodsDetailActivity.class);
        intent.putExtra("goodsId", sortGoodsList.get(position).getGoods_id());
        startActivity(intent);
    }

    /**
     * Only defers to the superclass; hiding or showing the fragment does not reload any data.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }
}
