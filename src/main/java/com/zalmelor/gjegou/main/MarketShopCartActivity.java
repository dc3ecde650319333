/*
 * Shows the goods saved in the local cart table. On checkout it passes all of them to
 * OrderDetailActivity as one packed string, together with the totals and the thumbnails. The list
 * is reloaded from the DAO on each resume, so changes made on other screens appear when the user
 * returns.
 */
package com.zalmelor.gjegou.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.adapter.MarketShopAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.MarketShopCart;
import com.zalmelor.gjegou.dao.MarketShopCartDao;
import com.zalmelor.gjegou.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * The market's local cart (the "market" table). Checkout hands the cart to OrderDetailActivity
 * the way MarketActivity does.
 */
public class MarketShopCartActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private ListView mLvShop;
    private TextView mTvEmpty;
    private TextView mTvSubmit;
    private MarketShopCartDao marketShopCartDao;
    /**
     * The adapter holds this same list object, so the list is refilled in place rather than
     * replaced.
     */
    private List<MarketShopCart> list = new ArrayList<>();
    private MarketShopAdapter adapter;
    private ArrayList<String> picList = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_market_shop_cart);
    }

    @Override
    protected void init() {
        marketShopCartDao = new MarketShopCartDao(getApplicationContext());
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mLvShop = (ListView) findViewById(R.id.lv_shop);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        adapter = new MarketShopAdapter(list);
        mLvShop.setAdapter(adapter);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        list.clear();
        list.addAll(marketShopCartDao.queryAll());
        adapter.notifyDataSetChanged();
        // The empty notice follows the size of the list just reloaded.
        mTvEmpty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_submit:
                int number = queryAllNumber();
                if (number > 0) {
                    Intent intent = new Intent(this, OrderDetailActivity.class);
                    // The extras are put in this order because calculate() rebuilds picList, which
                    // is put right after it. The price text carries a currency sign that
                    // OrderDetailActivity strips.
                    intent.putExtra("info", submitSplice());
                    intent.putExtra("totalNumber", "" + number);
                    intent.putExtra("totalPrice", "¥" + calculate());
                    intent.putStringArrayListExtra("img", picList);
                    intent.putExtra("sign", "market");
                    startActivity(intent);
                } else {
                    Tools.snack(v, "请选择要结算的商品");
                }
                break;
        }
    }

    /**
     * Returns the total quantity across the rows; for example, nums of 2 and 1 give 3. Checkout is
     * refused when the total is 0.
     */
    private int queryAllNumber() {
        int number = 0;
        for (int i = 0; i < list.size(); i++) {
            number += list.get(i).getNum();
        }
        return number;
    }

    /**
     * Sums vip_price × num over the cart and rebuilds picList with each row's thumbnail.
     */
    private float calculate() {
        float tPrice = 0;
        picList.clear();
        for (int i = 0; i < list.size(); i++) {
            // Example: a vip_price of "12.5" times 2, plus "3" times 1, gives 28.0. A vip_price
            // that is not a number throws NumberFormatException.
            tPrice += Float.parseFloat(list.get(i).getVip_price()) * list.get(i).getNum();
            picList.add(list.get(i).getGoods_thumb());
        }
        return tPrice;
    }

    /**
     * The cart as rows id#name#thumb#stock{}standard{}price{}num joined by "|", as MarketActivity
     * writes it.
     */
    private String submitSplice() {
        String info = "";
        for (int i = 0; i < list.size(); i++) {
            info += "|" + list.get(i).getGoods_id() + "#"
                    + list.get(i).getGoods_name() + "#"
                    + list.get(i).getGoods_thumb() + "#"
                    + list.get(i).getGoods_stock() + "{}"
                    + list.get(i).getStandard() + "{}"
                    + list.get(i).getVip_price() + "{}"
                    + list.get(i).getNum();
        }
        // Drops the leading "|". This method is reached only when the quantity total is positive,
        // so at least one row was appended. An example row is 7#A#t.jpg#9{}S{}12.5{}2.
        return info.substring(1);
    }
}
