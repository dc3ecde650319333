/*
 * Gives the order-list pager one title per string in the list and one fragment per position. The
 * fragment class is picked by position alone, so the titles must be passed in the same order as
 * the switch cases.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalmelor.gjegou.mine.orderfragment.CanceledOrderFragment;
import com.zalmelor.gjegou.mine.orderfragment.CompletedOrderFragment;
import com.zalmelor.gjegou.mine.orderfragment.NoPayFragment;
import com.zalmelor.gjegou.mine.orderfragment.AllOrderFragment;
import com.zalmelor.gjegou.mine.orderfragment.NoTakeDeliveryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of my orders: 全部, 待付款, 待收货, 已完成, 已取消. Each tab gets the fragment that requests
 * that order_type.
 */
public class OrderPageAdapter extends FragmentPagerAdapter {
    private List<String> list = new ArrayList<>();

    /**
     * The context argument is not stored.
     */
    public OrderPageAdapter(FragmentManager fm, List<String> list, Context context) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call. FragmentPagerAdapter calls this only when the
        // manager has no fragment yet for that position.
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new AllOrderFragment();
                break;
            case 1:
                fragment = new NoPayFragment();
                break;
            case 2:
                fragment = new NoTakeDeliveryFragment();
                break;
            case 3:
                fragment = new CompletedOrderFragment();
                break;
            // Position 4, and any position past it, gets CanceledOrderFragment.
            default:
                fragment = new CanceledOrderFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the title list. With fewer than five titles, the later order tabs
        // do not appear.
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position);
    }
}
