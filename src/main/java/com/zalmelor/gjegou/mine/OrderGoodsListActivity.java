/*
 * Shows the products of one unpaid order in an expandable list, with one group per entry in the
 * order's product info and every group opened. The order arrives as a Parcelable intent extra
 * under the key "order". init copies its product list into the field that initView later hands to
 * the adapter. The back row is the only click target and closes the screen.
 */
package com.zalmelor.gjegou.mine;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.adapter.OrderDetailExpandAdapter;
import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.bean.NoPayReturn;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsListActivity extends BaseActivity {

    private RelativeLayout mRlBack;
    private ExpandableListView mLvShop;
    private ArrayList lBean = new ArrayList();
    private NoPayReturn.ReturnDataBean returnDataBean;
    OrderDetailExpandAdapter adapter;
    private List<NoPayReturn.ReturnDataBean.ProductInfoBean> list = new ArrayList<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_order_goods_list);
    }

    @Override
    protected void init() {
        // The extra must be present and must carry at least one product entry, because the log
        // lines below read get(0) of the product list.
        returnDataBean = getIntent().getParcelableExtra("order");
        Log.i(" orderList", "mmm: " + returnDataBean.getCoupon_amount());
        Log.i(" orderList", "mmm: " + returnDataBean.getProduct_info().get(0).getImg());
        Log.i(" orderList", "mmm: " + returnDataBean.getProduct_info().get(0).getGoodsList().size());
        list = returnDataBean.getProduct_info();
    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mLvShop = (ExpandableListView) findViewById(R.id.lv_shop);
    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The adapter receives the same list object, so each group index matches a list position.
        adapter = new OrderDetailExpandAdapter(getApplicationContext(), list);
        mLvShop.setAdapter(adapter);
        int i = 0;
        // Expanding every group index from 0 to size-1 shows all goods rows at once; an empty list
        // expands nothing.
        for (i = 0; i < list.size(); i++) {
            mLvShop.expandGroup(i);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}
