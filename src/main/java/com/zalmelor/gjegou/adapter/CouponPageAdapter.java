/*
 * Feeds the coupon screen's ViewPager. The page count and tab titles come from the list of
 * strings, while getItem builds only the first page, an UnusedFragment that receives realPrice as
 * its "realPrice" argument.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalmelor.gjegou.mine.couponfragment.UnusedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * coupon页面ViewPager适配器
 */
public class CouponPageAdapter extends FragmentPagerAdapter {
    private List<String> list=new ArrayList<>();
    private Context context;
    /**
     * Handed only to page 0, through that fragment's arguments Bundle.
     */
    private String realPrice;
    public CouponPageAdapter(FragmentManager fm, List<String> list, Context context,String realPrice) {
        super(fm);
        this.list = list;
        this.context=context;
        this.realPrice=realPrice;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        switch (position){
            case 0:
                // The value is passed as an argument rather than through a constructor, so the
                // fragment receives it through the arguments Bundle it is given here.
                Bundle bundle=new Bundle();
                bundle.putString("realPrice",realPrice);
                fragment=new UnusedFragment();
                fragment.setArguments(bundle);
                break;
            // Any position other than 0 returns null, while getCount reports list.size() pages.
            default:fragment = null;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab titles are the caller's strings in order, so their count and order set the pages.
        return list.get(position);
    }
}
