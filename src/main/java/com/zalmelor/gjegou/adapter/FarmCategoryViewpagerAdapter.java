package com.zalmelor.gjegou.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalmelor.gjegou.bean.TitleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the farm category screen: one page per TitleItem, showing its fragment under its name.
 */
public class FarmCategoryViewpagerAdapter extends FragmentPagerAdapter {
    /**
     * Owned by the adapter. addAll appends, so passing the same items twice shows each page twice.
     */
    private List<TitleItem> list = new ArrayList<>();

    public FarmCategoryViewpagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adds the pages; called before the adapter is set on the pager.
     */
    public void addAll(List<TitleItem> items) {
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls getItem only when no fragment is stored yet for that position, and it
        // hands over this very instance.
        return list.get(position).fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).name;
    }
}
