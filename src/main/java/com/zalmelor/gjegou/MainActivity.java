/*
 * Hosts the four bottom tabs and switches among them. Each tab has its own TextView and a fragment
 * that is created the first time the tab is shown. After that, the fragments are hidden and shown
 * rather than replaced. mCurrent ties the arrays together. The tab opened first, and again on a
 * new intent, comes from the intent's "sign" extra. Tab clicks pass the same 1-based index to
 * showFragment.
 */
package com.zalmelor.gjegou;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zalmelor.gjegou.base.BaseActivity;
import com.zalmelor.gjegou.rootfragment.MainFragment;
import com.zalmelor.gjegou.rootfragment.MineFragment;
import com.zalmelor.gjegou.rootfragment.ShopFragment;
import com.zalmelor.gjegou.rootfragment.SortFragment;

/**
 * @desc: 首页，底部四个标签：1 首页，2 分类，3 购物车，4 我的
 */
public class MainActivity extends BaseActivity {

    private TextView[] mTvTabs = new TextView[4];
    private Fragment[] mFragments = new Fragment[4];
    /**
     * -1 means no tab is shown yet, so the first showFragment call hides nothing.
     */
    private int mCurrent = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void init() {

    }

    @Override
    protected void findViewById() {
        mTvTabs[0] = (TextView) findViewById(R.id.tv_tab_main);
        mTvTabs[1] = (TextView) findViewById(R.id.tv_tab_sort);
        mTvTabs[2] = (TextView) findViewById(R.id.tv_tab_shop);
        mTvTabs[3] = (TextView) findViewById(R.id.tv_tab_mine);
    }

    @Override
    protected void setListener() {
        for (TextView tab : mTvTabs) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        showFragment(tabOf(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so that later getIntent() calls see its extras.
        setIntent(intent);
        showFragment(tabOf(intent));
    }

    //"third" 来自加入购物车，"charge" 与 "register" 来自登录、注册和充值
    private int tabOf(Intent intent) {
        // A null or unknown sign falls through to tab 1; "charge" gives 4.
        String sign = intent.getStringExtra("sign");
        if ("third".equals(sign)) {
            return 3;
        } else if ("charge".equals(sign) || "register".equals(sign)) {
            return 4;
        }
        return 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_main:
                showFragment(1);
                break;
            case R.id.tv_tab_sort:
                showFragment(2);
                break;
            case R.id.tv_tab_shop:
                showFragment(3);
                break;
            case R.id.tv_tab_mine:
                showFragment(4);
                break;
        }
    }

    /**
     * 切换标签，index 从 1 开始；碎片只添加一次，之后隐藏与显示
     */
    public void showFragment(int index) {
        // The index changes from 1-based to an array index. Picking the tab already shown does
        // nothing.
        int i = index - 1;
        if (i == mCurrent) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrent >= 0) {
            // The old fragment is hidden rather than removed, so it keeps its views and state for
            // the next switch.
            transaction.hide(mFragments[mCurrent]);
            mTvTabs[mCurrent].setSelected(false);
        }
        if (mFragments[i] == null) {
            // Indexes 0 to 2 map to the main, sort and shop fragments. Any other index gets
            // MineFragment.
            mFragments[i] = i == 0 ? new MainFragment() : i == 1 ? new SortFragment()
                    : i == 2 ? new ShopFragment() : new MineFragment();
            transaction.add(R.id.fl_container, mFragments[i]);
        } else {
            transaction.show(mFragments[i]);
        }
        // commitAllowingStateLoss commits even after the state is saved, for example when
        // onNewIntent arrives. Such a change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
        mTvTabs[i].setSelected(true);
        mCurrent = i;
    }
}
