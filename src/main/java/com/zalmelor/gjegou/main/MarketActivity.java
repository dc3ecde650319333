/*
 * Shows a shop screen with a category tree and a paged, sortable grid of goods, plus a locally
 * stored shopping cart with its count and checkout. getData loads the category tree, and expanding
 * its first group starts the first getGoods request. Category taps, the sort buttons,
 * pull-to-refresh and releasing at the bottom of the scroll view all set parentId, sortId,
 * sortSign and startNum before calling getGoods, which either replaces or extends sortGoodsList.
 * Tapping a good opens a dialog whose plus and minus buttons edit that good's row in
 * MarketShopCartDao. queryAllNumber, calculate and submitSplice read those stored rows to fill the
 * toolbar count and the checkout intent.
 */
package com.zalmelor.gjegou.main;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.adapter.MarketItemAdapter;
import com.zalmelor.gjegou.adapter.SortItemExpandableAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.MarketShopCart;
import com.zalmelor.gjegou.bean.SortGoodsReturn;
import com.zalmelor.gjegou.bean.SortReturn;
import com.zalmelor.gjegou.dao.MarketShopCartDao;
import com.zalmelor.gjegou.mine.LoginActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.UnScrollGridView;
import com.zhy.android.percent.support.PercentRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, list item clicks, group expands, child clicks,
 * swipe refresh and scroll touches, so each handler below either switches on the view id or
 * changes the shared paging and category fields.
 */
public class MarketActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnChildClickListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnTouchListener {

    private PercentRelativeLayout mRlTitle;
    private ImageView mIvSearch;
    private ExpandableListView mLvSort;
    private LinearLayout mLlSection;
    private RelativeLayout mRlPrice;
    private TextView mTvPrice;
    private ImageView mIvPrice;
    private RelativeLayout mRlSales;
    private TextView mTvSales;
    private ImageView mIvSales;
    private RelativeLayout mRlChoose;
    private TextView mTvChoose;
    private UnScrollGridView mGvItem;
    private List<String> list = new ArrayList<String>();
    private List<String> stringList = new ArrayList<String>();
    String fruit = "res:// com.zalmelor.gjegou/2130837655";
    private boolean priceClick = false;
    private boolean salesClick = false;
    private SortItemExpandableAdapter adapter;
    private RelativeLayout mRlBack;
    private List<SortReturn.ReturnDataBean.SortListBean> goodReturnList = new ArrayList<>();
    private List<List<SortReturn.ReturnDataBean.SortListBean.NextBean>> nextBeanList = new ArrayList<>();
    private TextView mTvEmpty;
    private SwipeRefreshLayout mSwipe;
    private List<SortGoodsReturn.ReturnDataBean> sortGoodsList = new ArrayList<>();
    /**
     * This category pair is sent as gds[parent_id] and gds[sort_id]. Both start at "0" and are
     * overwritten by getData, onGroupExpand and onChildClick before goods are requested.
     */
    private String parentId = "0";
    private String sortId = "0";
    /**
     * Sets the order getGoods asks for. 0 sends no order, 1 and 2 sort by price ascending and
     * descending, and 3 and 4 sort by sold count ascending and descending.
     */
    private int sortSign = 0;
    private ScrollView mSc;
    private LinearLayout mLlGrid;
    private FrameLayout mFooterLayout;
    private TextView mTextMore;
    private ProgressBar mLoadProgressBar;
    /**
     * The offset of the page being requested, kept equal to startPage * num. With num 10, the
     * third page (startPage 2) asks from offset 20. Every reset path sets both fields back to 0.
     */
    private int startNum = 0;
    /**
     * Page size, sent as gds[per_pager_nums], and the step between page offsets.
     */
    private int num = 10;
    private int startPage = 0;
    /**
     * Above 0 while a page is on its way or once the server said there is no more, so a release at
     * the bottom asks for no page then; a page that comes back sets it to 0.
     */
    private int pageLock = 0;
    /**
     * The free-shipping threshold, read from the first loaded good. Checkout compares the cart
     * total against it.
     */
    private String eMoney;
    private String TAG = "SortFragment";
    private boolean createSign = false;
    private RelativeLayout mRlShop;
    private TextView mTvTotalPrice;
    private TextView mRlSubmit;
    private ImageView mIvOrder;
    private MarketShopCartDao marketShopCartDao;
    private TextView mTvTotalNumber;
    private List<Integer> integerList = new ArrayList<Integer>();
    /**
     * Thumbnails of the cart rows. calculate refills this list on every call, and checkout passes
     * it as the "img" extra.
     */
    private ArrayList<String> picList = new ArrayList<>();
    /**
     * Replaced each time a first page (startNum 0) arrives, and only notified for later pages, so
     * it always wraps the current sortGoodsList.
     */
    MarketItemAdapter sortGoodsAdapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_market);
    }

    @Override
    protected void init() {
        createSign = true;
        // The cart store behind the dialog buttons, the toolbar count, the totals and the checkout
        // string.
        marketShopCartDao = new MarketShopCartDao(getApplicationContext());
    }

    @Override
    protected void findViewById() {
        mRlTitle = (PercentRelativeLayout) findViewById(R.id.rl_title);
        mIvSearch = (ImageView) findViewById(R.id.iv_search);
        mLvSort = (ExpandableListView) findViewById(R.id.lv_sort);
        mLlSection = (LinearLayout) findViewById(R.id.ll_section);
        mRlPrice = (RelativeLayout) findViewById(R.id.rl_price);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mIvPrice = (ImageView) findViewById(R.id.iv_price);
        mRlSales = (RelativeLayout) findViewById(R.id.rl_sales);
        mTvSales = (TextView) findViewById(R.id.tv_sales);
        mIvSales = (ImageView) findViewById(R.id.iv_sales);
        mRlChoose = (RelativeLayout) findViewById(R.id.rl_choose);
        mTvChoose = (TextView) findViewById(R.id.tv_choose);
        mGvItem = (UnScrollGridView) findViewById(R.id.gv_item);
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        mSc = (ScrollView) findViewById(R.id.sc);
        mLlGrid = (LinearLayout) findViewById(R.id.ll_grid);
        mFooterLayout = (FrameLayout) findViewById(R.id.footer_layout);
        mTextMore = (TextView) findViewById(R.id.text_more);
        mLoadProgressBar = (ProgressBar) findViewById(R.id.load_progress_bar);
        mRlShop = (RelativeLayout) findViewById(R.id.rl_shop);
        mTvTotalPrice = (TextView) findViewById(R.id.tv_totalPrice);
        mRlSubmit = (TextView) findViewById(R.id.rl_submit);
        mIvOrder = (ImageView) findViewById(R.id.iv_order);
        mTvTotalNumber = (TextView) findViewById(R.id.tv_totalNumber);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mLvSort.setOnItemClickListener(this);
        mRlPrice.setOnClickListener(this);
        mRlSales.setOnClickListener(this);
        mRlChoose.setOnClickListener(this);
        mLvSort.setOnGroupExpandListener(this);
        mLvSort.setOnChildClickListener(this);
        mSwipe.setOnRefreshListener(this);
        // Touches on the scroll view drive load-more paging. Item clicks on the grid open the
        // quantity dialog.
        mSc.setOnTouchListener(this);
        mGvItem.setOnItemClickListener(this);
        mIvOrder.setOnClickListener(this);
        mRlShop.setOnClickListener(this);
        mRlSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // Resets paging so that the first goods reply, which arrives once getData expands group 0,
        // builds a new adapter instead of appending.
        startNum = 0;
        startPage = 0;
        /**
         * 加载数据*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_price:
                mTvPrice.setTextColor(ContextCompat.getColor(ThisApplication.getInstance()
                        , R.color.colorPrimary));
                mTvSales.setTextColor(ContextCompat.getColor(ThisApplication.getInstance()
                        , R.color.greyText));
                mTvChoose.setTextColor(ContextCompat.getColor(ThisApplication.getInstance()
                        , R.color.greyText));
                mIvSales.setImageResource(R.mipmap.allgrey);
                // priceClick is flipped after the request, so the first tap sorts ascending (1),
                // the next tap descending (2), and so on. The sales arrow is greyed because only
                // one order applies at a time.
                if (!priceClick) {
                    mIvPrice.setImageResource(R.mipmap.bottomgrey);
                    sortSign = 1;
                } else {
                    mIvPrice.setImageResource(R.mipmap.topgrey);
                    sortSign = 2;
                }
                /**
                 * 刷新数据*/
                startNum = 0;
                startPage = 0;
                getGoods();
                priceClick = (priceClick) ? false : true;
                break;
            case R.id.rl_sales:
                mTvPrice.setTextColor(ContextCompat.getColor(ThisApplication.getInstance()
                        , R.color.greyText));
                mTvSales.setTextColor(ContextCompat.getColor(ThisApplication.getInstance()
                        , R.color.colorPrimary));
                mTvChoose.setTextColor(ContextCompat.getColor(ThisApplication.getInstance()
                        , R.color.greyText));
                mIvPrice.setImageResource(R.mipmap.allgrey);
                // Sales alternates the same way: the first tap sorts by sold count ascending (3),
                // the next descending (4).
                if (!salesClick) {
                    mIvSales.setImageResource(R.mipmap.bottomgrey);
                    sortSign = 3;
                } else {
                    sortSign = 4;
                    mIvSales.setImageResource(R.mipmap.topgrey);
                }
                /**
                 * 刷新数据*/
                startNum = 0;
                startPage = 0;
                getGoods();
                salesClick = (salesClick) ? false : true;
                break;
            // Only recolours the labels. sortSign stays as it is and no request is sent.
            case R.id.rl_choose:
                mTvPrice.setTextColor(ContextCompat.getColor(ThisApplication.getInstance()
                        , R.color.greyText));
                mTvSales.setTextColor(ContextCompat.getColor(ThisApplication.getInstance()
                        , R.color.greyText));
                mTvChoose.setTextColor(ContextCompat.getColor(ThisApplication.getInstance()
                        , R.color.colorPrimary));
                break;
            case R.id.rl_shop:
                /**
                 * 购物车点击事件*/
                Intent intent = new Intent(this, MarketShopCartActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_submit:
                /**
                 * 结算的点击事件*/
                if (queryAllNumber() > 0) {
                    Intent intent1 = new Intent(this, OrderDetailActivity.class);
                    intent1.putExtra("info", submitSplice());
                    intent1.putExtra("totalNumber", "" + queryAllNumber());
                    intent1.putExtra("totalPrice", "¥" + calculate());
                    try {
                        // Delivery is free once the total reaches eMoney: with eMoney "50" and a
                        // total of 58.0 the express extra is "0", otherwise it is the stored
                        // charge. If parseFloat throws, the catch block swallows the exception and
                        // no express extra is set.
                        if (calculate() >= Float.parseFloat(eMoney)) {
                            intent1.putExtra("express", "0");
                        } else {
                            intent1.putExtra("express", express);
                        }
                    } catch (Exception e) {

                    }
                    intent1.putStringArrayListExtra("img", picList);
                    intent1.putExtra("sign", "market");
                    startActivity(intent1);
                } else {
                    Tools.snack(v, "请选择要结算的商品");
                }
                break;
            case R.id.iv_order:
                /**
                 * 我的订单*/
                if (Tools.getUsers(ThisApplication.getInstance()).size() > 0
                        && Tools.getLastUserState(ThisApplication.getInstance())) {
                    Intent intent3 = new Intent(this, MarketShopOrderActivity.class);
                    startActivity(intent3);

                } else {
                    Tools.toast("请先登录");
                    Intent intent_ = new Intent(ThisApplication.getInstance(), LoginActivity.class);
                    startActivity(intent_);
                }
                break;
        }
    }

    /**
     * Fetches the category tree with show_goodnums set to 10. It rebuilds goodReturnList and
     * nextBeanList in step, so group i of the adapter uses child list i, then sets the adapter.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "sort", "sort_list_shop");
        map.put("show_goodnums", "10");
        OkHttpUtils.post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("marketSortResponse", response);
                        String state = Tools.judge(response, MarketActivity.this);
                        assert state != null;
                        // Both lists are cleared before the state check, so a reply that is not
                        // "1" leaves an empty tree rather than stale groups.
                        goodReturnList.clear();
                        nextBeanList.clear();
                        if (state.equals("1")) {
                            Gson gson = new Gson();
                            SortReturn goodsInfo = gson.fromJson(response, SortReturn.class);
                            for (int i = 0; i < goodsInfo.getReturn_data().getSort_list().size(); i++) {
                                goodReturnList.add(goodsInfo.getReturn_data().getSort_list().get(i));
                                /**
                                 * 设置全部*/
                                SortReturn.ReturnDataBean.SortListBean.NextBean beanAll = new SortReturn.ReturnDataBean.SortListBean.NextBean();
                                beanAll.setParent_id(goodsInfo.getReturn_data().getSort_list().get(i).getSort_id());
                                beanAll.setSort_id(goodsInfo.getReturn_data().getSort_list().get(i).getParent_id());
                                beanAll.setSort_name("全部");
                                List<SortReturn.ReturnDataBean.SortListBean.NextBean> nextBeen = new ArrayList<>();
                                nextBeen.add(beanAll);
                                for (int j = 0; j < goodsInfo.getReturn_data().getSort_list().get(i).getNext().size(); j++) {
                                    nextBeen.add(goodsInfo.getReturn_data().getSort_list().get(i).getNext().get(j));
                                }
                                nextBeanList.add(nextBeen);

                            }
                            /**
                             * 设置初始值*/
                            if (goodReturnList.size() > 0) {
                                parentId = goodReturnList.get(0).getParent_id();
                                sortId = goodReturnList.get(0).getSort_id();
                            }
                        } else if (state.equals("0")) {
                            // State "0" carries an error text in return_data, which is shown as a
                            // toast.
                            String data = null;
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                data = jsonObject.getString("return_data");
                                Tools.toast(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        /**
                         * 加载ExpandableListView*/
                        adapter = new SortItemExpandableAdapter(ThisApplication.getInstance(),
                                goodReturnList, nextBeanList);
                        mLvSort.setAdapter(adapter);
                        // Expanding group 0 fires onGroupExpand, which loads the first page of
                        // goods for that group; an empty tree has no group 0.
                        if (goodReturnList.size() > 0) {
                            mLvSort.expandGroup(0);
                        }
                    }
                });
    }

    /**
     * Requests one page of goods for the current parentId, sortId, sortSign and startNum. pageLock
     * is set to 1 first, so onTouch starts no further page until a successful reply clears it.
     */
    private void getGoods() {
        pageLock = 1;
        // The offset this request asks for; a reply whose offset a later request has replaced is
        // dropped.
        final int start = startNum;
        HashMap<String, String> map = new HashMap<>();
        Encrypt.setMap(map, "ovapp", "goods", "goods_list");
        map.put("gds[parent_id]", parentId);
        map.put("gds[sort_id]", sortId);
        map.put("gds[start_num]", "" + startNum);
        map.put("gds[per_pager_nums]", "" + num);
        System.out.println("aaaaa" + sortSign);
        // A sortSign of 0, or any value not listed, adds neither ordby nor is_desc.
        switch (sortSign) {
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
        OkHttpUtils.post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failure for a superseded offset is ignored. For the current request,
                        // pageLock stays at 1, so bottom releases start no page until a later
                        // getGoods reply succeeds.
                        if (start != startNum) {
                            return;
                        }
                        mSwipe.setRefreshing(false);
                        // After a failure the whole goods area and the paging spinner are hidden.
                        mSwipe.setVisibility(View.GONE);
                        mLoadProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("marketGoodsResponse", response);
                        // Drops replies to superseded requests. If a sort tap moves startNum from
                        // 20 back to 0 while page 20 is loading, that page's reply no longer
                        // matches and must not be appended to the fresh list.
                        if (start != startNum) {
                            return;
                        }
                        String state = Tools.judge(response, MarketActivity.this);
                        assert state != null;
                        mSwipe.setVisibility(View.VISIBLE);
                        // A first-page reply clears the old items, so its goods replace them
                        // instead of following them.
                        if (startNum == 0) {
                            if (sortGoodsList != null && sortGoodsList.size() > 0) {
                                sortGoodsList.clear();
                            }
                        }
                        if (state.equals("1")) {
                            Log.i("sortListSize", "" + sortGoodsList.size());
                            Gson gson = new Gson();
                            SortGoodsReturn sortGoodsReturn = gson.fromJson(response, SortGoodsReturn.class);
                            Log.i("sortListSize", "" + sortGoodsList.size());
                            for (int i = 0; i < sortGoodsReturn.getReturn_data().size(); i++) {
                                sortGoodsList.add(sortGoodsReturn.getReturn_data().get(i));
                            }
                            // The free-shipping threshold and the express charge are read from the
                            // first item of the accumulated list, when it has one.
                            if (sortGoodsList.size() > 0) {
                                eMoney = sortGoodsList.get(0).getChaoshibaoyou();
                                express = sortGoodsList.get(0).getExpress_charge();
                            }
                            Log.i("sortListSize", "" + sortGoodsList.size());
                            // Only state "1" reopens paging. Any other state keeps pageLock at 1.
                            pageLock = 0;
                        } else if (state.equals("0")) {
                        }
                        // The empty text and the footer follow the accumulated list, so a later
                        // page that fails or returns nothing still shows the goods already loaded.
                        if (sortGoodsList.size() == 0) {
                            mTvEmpty.setVisibility(View.VISIBLE);
                            mGvItem.setVisibility(View.GONE);
                            /**
                             * 隐藏高度设置*/
                            mFooterLayout.setVisibility(View.GONE);
                        } else {
                            mTvEmpty.setVisibility(View.GONE);
                            mGvItem.setVisibility(View.VISIBLE);
                            /**
                             * 显示高度设置*/
                            mFooterLayout.setVisibility(View.VISIBLE);
                        }
                        // A first page gets a new adapter over the cleared and refilled list.
                        // Later pages only notify the existing adapter, which holds the same list
                        // object.
                        if (startNum == 0) {

                            sortGoodsAdapter = new MarketItemAdapter(sortGoodsList, ThisApplication.getInstance());
                            mGvItem.setAdapter(sortGoodsAdapter);
                        } else {
                            sortGoodsAdapter.notifyDataSetChanged();

                        }
                        mSwipe.setVisibility(View.VISIBLE);
                        mLoadProgressBar.setVisibility(View.GONE);
                        mSwipe.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // position indexes sortGoodsList, the data behind the goods grid, and the matching item is
        // passed to pop to open the quantity dialog.
        pop(sortGoodsList.get(position), position);

    }

    @Override
    public void onGroupExpand(final int groupPosition) {
        // Marks the group's "全部" child (index 0) as selected and requests its first page with the
        // same id pair that entry holds. Every other group is then collapsed, so only one group
        // stays open.
        adapter.setSelectedItem(groupPosition, 0);
        adapter.notifyDataSetInvalidated();
        parentId = goodReturnList.get(groupPosition).getSort_id();
        sortId = goodReturnList.get(groupPosition).getParent_id();
        Log.i("pareId", parentId + groupPosition);
        /**
         * 刷新数据*/
        startNum = 0;
        startPage = 0;
        getGoods();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                Log.i("pareId", adapter.getGroupCount() + " " + i);
                mLvSort.collapseGroup(i);
            }
        }

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        adapter.setSelectedItem(groupPosition, childPosition);
        adapter.notifyDataSetInvalidated();
        // The child's own ids are sent as they are. For the "全部" entry at index 0 this gives the
        // same request as expanding the group. Returning true marks the click as handled.
        parentId = nextBeanList.get(groupPosition).get(childPosition).getParent_id();
        sortId = nextBeanList.get(groupPosition).get(childPosition).getSort_id();
        Log.i("pareId", parentId + groupPosition);
        /**
         * 刷新数据*/
        startNum = 0;
        startPage = 0;
        getGoods();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                mLvSort.collapseGroup(i);
            }
        }
        return true;
    }

    @Override
    public void onRefresh() {
        startNum = 0;
        startPage = 0;
        getGoods();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A release counts as the bottom only when scrollY equals the grid container's height
        // minus the scroll view's height, e.g. 1800 - 1200 = 600. A page is requested only when
        // pageLock goes from 0 to 1. While a page is pending or blocked, the increment just pushes
        // the lock higher. Returning false lets the ScrollView still handle the event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int lastY = mSc.getScrollY();
            if (lastY == mLlGrid.getHeight() - mSc.getHeight()) {
                if (++pageLock == 1) {
                    mLoadProgressBar.setVisibility(View.VISIBLE);
                    startPage++;
                    startNum = startPage * num;
                    Log.i("startNum", "" + startNum);
                    getGoods();
                }
            }
        }
        return false;
    }

    /**
     * Shows a centred dialog for one good with its picture, name, price, standard and stock. Its
     * plus and minus buttons edit that good's cart row directly in MarketShopCartDao and refresh
     * the toolbar count after each press.
     */
    private void pop(SortGoodsReturn.ReturnDataBean returnDataBean, final int pos
    ) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.shoppopitem, null);
        SimpleDraweeView mSdvPic = (SimpleDraweeView) view.findViewById(R.id.sdv_pic);
        TextView mTvName = (TextView) view.findViewById(R.id.tv_name);
        TextView mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        TextView mTvStandardDetail = (TextView) view.findViewById(R.id.tv_standardDetail);
        ImageView mIvAddNumber = (ImageView) view.findViewById(R.id.iv_addNumber);
        TextView mTvNumber = (TextView) view.findViewById(R.id.tv_number);
        ImageView mIvReduceNumber = (ImageView) view.findViewById(R.id.iv_reduceNumber);
        TextView mTvStockDetail = (TextView) view.findViewById(R.id.tv_stockDetail);
        ImageView mIvCancel = (ImageView) view.findViewById(R.id.iv_cancel);

        /**
         * 必要数据
         * 购物车中所需数据*/
        final String pic = returnDataBean.getGoods_thumb();
        final String name = returnDataBean.getGoods_name();
        final String price = returnDataBean.getVip_price();
        final String standard = returnDataBean.getStandard();
        final String stock = returnDataBean.getGoods_stock();
        final String goodsId = returnDataBean.getGoods_id();
        final String tagId = returnDataBean.getTag_id();
        returnDataBean.getChaoshibaoyou();
        Log.i("popItem", "pic: " + pic + " name: "
                + name + " price: " + price + " standard: " + standard + " stock: " + stock);


        mBuilder.setView(view);
        final AlertDialog alertDialog = mBuilder.create();
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        alertDialog.show();
        Tools.complexPic(mSdvPic, pic);
        mTvName.setText(name);
        mTvPrice.setText("¥" + price);
        mTvStandardDetail.setText(standard);
        mTvStockDetail.setText(stock);

        /**
         * 点击事件
         * 1.initData*/
        List<MarketShopCart> list = marketShopCartDao.queryByGoodsId(goodsId);
        if (list != null && list.size() > 0) {
            mTvNumber.setText("" + list.get(0).getNum());
        } else {
            mTvNumber.setText("0");
        }
        
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        mIvAddNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the row on each press so the count follows the store. An existing row
                // grows by one while it is below stock: with stock "3" it goes 1→2→3, and the next
                // press only shows a snack. A good with no row is added with num 1.
                List<MarketShopCart> list1 = marketShopCartDao.queryByGoodsId(goodsId);
                int number = 0;
                if (list1 != null && list1.size() > 0) {
                    number = list1.get(0).getNum();
                    if (number < Integer.parseInt(stock)) {
                        mTvNumber.setText("" + (++number));
                        MarketShopCart cart = list1.get(0);
                        cart.setNum(number);
                        marketShopCartDao.update(cart);
                    } else {
                        mTvNumber.setText("" + number);
                        Tools.snack(v, getResources().getString(R.string.noEnoughStock));
                    }
                } else {
                    mTvNumber.setText("" + (++number));
                    MarketShopCart cart = new MarketShopCart();
                    cart.setGoods_id(goodsId);
                    cart.setGoods_name(name);
                    cart.setGoods_stock(stock);
                    cart.setGoods_thumb(pic);
                    cart.setNum(number);
                    cart.setStandard(standard);
                    cart.setTag_id(tagId);
                    cart.setVip_price(price);
                    marketShopCartDao.add(cart);
                }
                mTvTotalNumber.setText("" + queryAllNumber());
            }
        });
        mIvReduceNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus acts only on a stored row with a count above zero. Going from 1 to 0
                // updates the row and then removes it, so these buttons leave no zero-count rows
                // behind.
                List<MarketShopCart> list1 = marketShopCartDao.queryByGoodsId(goodsId);
                int number = 0;
                if (list1 != null && list1.size() > 0) {
                    if (list1.get(0).getNum() > 0) {
                        number = list1.get(0).getNum();
                        mTvNumber.setText("" + (--number));
                        MarketShopCart cart = list1.get(0);
                        cart.setNum(number);
                        marketShopCartDao.update(cart);
                        if (number == 0) {
                            marketShopCartDao.remove(cart);
                        }
                    }
                }
                mTvTotalNumber.setText("" + queryAllNumber());
            }
        });

    }

    /**
     * Sums num over every cart row: rows of 2 and 3 give 5. A null or empty query gives 0.
     */
    public int queryAllNumber() {
        int number;
        if (marketShopCartDao.queryAll() != null && marketShopCartDao.queryAll().size() > 0) {
            number = 0;
            for (int i = 0; i < marketShopCartDao.queryAll().size(); i++) {
                number += marketShopCartDao.queryAll().get(i).getNum();
            }
        } else {
            number = 0;
        }
        return number;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart count each time the screen comes back to the foreground.
        mTvTotalNumber.setText("" + queryAllNumber());
    }

    /**
     * The express charge, read from the first loaded good. Checkout sends it when the cart total
     * stays below eMoney.
     */
    String express;

    /**
     * Totals vip_price * num over all cart rows, e.g. 12.5 × 2 + 3.0 × 1 = 28.0. It also rebuilds
     * picList with each row's thumbnail in the same order.
     */
    public float calculate() {
        float tPrice = 0;
        picList.clear();
        for (int i = 0; i < marketShopCartDao.queryAll().size(); i++) {
            float price = Float.parseFloat(marketShopCartDao.queryAll().get(i).getVip_price());
            int number = marketShopCartDao.queryAll().get(i).getNum();
            tPrice += price * number;
            picList.add(marketShopCartDao.queryAll().get(i).getGoods_thumb());
        }
        return tPrice;
    }

    /**
     * Joins every cart row into one string. Each row adds "|" followed by id#name#thumb#stock,
     * then standard, price and num separated by "{}". The checkout click calls it only after
     * queryAllNumber is above zero.
     */
    private String submitSplice() {
        List<MarketShopCart> mList = marketShopCartDao.queryAll();
        /**
         * 缓存所有的数据*/
        String info = null;
        for (int i = 0; i < mList.size(); i++) {
            info += "|" + mList.get(i).getGoods_id() + "#"
                    + mList.get(i).getGoods_name() + "#"
                    + mList.get(i).getGoods_thumb() + "#"
                    + mList.get(i).getGoods_stock() + "{}"
                    + mList.get(i).getStandard() + "{}"
                    + mList.get(i).getVip_price() + "{}"
                    + mList.get(i).getNum();
        }
        // drops the leading "null|" produced by appending to the initial null
        info = info.substring(5);
        Log.i("submitInfo", "mList.size: " + mList.size() + " " + info);
        return info;
    }

}
