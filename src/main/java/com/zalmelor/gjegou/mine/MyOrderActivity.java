/*
 * Shows the user's orders in five tabs backed by a ViewPager, with the TabLayout kept in step with
 * the pager. An optional "sign" extra chooses which tab opens first.
 */
package com.zalmelor.gjegou.mine;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.adapter.OrderPageAdapter;
import com.zalmelor.gjegou.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 我的订单
 */
public class MyOrderActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    private RelativeLayout mRlBack;
    private TabLayout mTbOrder;
    private ViewPager mViewpager;
    private List<String> list=new ArrayList<>();
    int num;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_order);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mRlBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTbOrder = (TabLayout) findViewById(R.id.tb_order);
        mViewpager = (ViewPager) findViewById(R.id.viewpager);

    }

    @Override
    protected void setListener() {
        mRlBack.setOnClickListener(this);

    }

    @Override
    protected void initData() {

        // Tab titles in page order, with index 0 for all orders; a sign value selects a tab by
        // this order.
        list.add("全部");
        list.add("待付款");
        list.add(getResources().getString(R.string.noTakeDelivery));
        list.add(getResources().getString(R.string.completedOrder));
        list.add(getResources().getString(R.string.canceledOrder));

        OrderPageAdapter adapter =new OrderPageAdapter(getSupportFragmentManager(),list,this);
        mViewpager.setAdapter(adapter);
        mTbOrder.setupWithViewPager(mViewpager);
        // Tapping a tab moves the pager to that tab's index through onTabSelected.
        mTbOrder.setOnTabSelectedListener(this);


    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        try {
            // A missing extra makes s.length() throw, and a non-numeric one makes parseInt throw;
            // both are swallowed, leaving the pager on the first page. For example, sign "2" opens
            // the third tab.
            String s = intent.getStringExtra("sign");
            if(s.length()>0){
                num=Integer.parseInt(s);
                // This takes effect only once the adapter from initData has been set on the pager.
                mViewpager.setCurrentItem(num);
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.rl_back:
                this.finish();
                break;
        }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mViewpager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
