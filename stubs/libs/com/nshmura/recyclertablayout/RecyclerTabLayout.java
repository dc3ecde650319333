// Stand-in for nshmura's RecyclerTabLayout (not served by any registry): a horizontal RecyclerView of tabs named by a ViewPager's page titles.
package com.nshmura.recyclertablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RecyclerTabLayout extends RecyclerView {

    private static final int TAB_SELECTED = 0xFFE0383E;
    private static final int TAB_NORMAL = 0xFF333333;

    private ViewPager mViewPager;
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            getAdapter().notifyDataSetChanged();
            scrollToPosition(position);
        }
    };

    public RecyclerTabLayout(Context context) {
        this(context, null);
    }

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /** One tab per page of the pager's adapter; a tap shows that page, a page change marks its tab. */
    public void setUpWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
        setAdapter(new TabAdapter());
        scrollToPosition(viewPager.getCurrentItem());
    }

    private class TabAdapter extends RecyclerView.Adapter<TabHolder> {

        @Override
        public int getItemCount() {
            return mViewPager.getAdapter().getCount();
        }

        @Override
        public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tab = new TextView(parent.getContext());
            int padH = dp(16);
            int padV = dp(10);
            tab.setPadding(padH, padV, padH, padV);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final TabHolder holder = new TabHolder(tab);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(TabHolder holder, int position) {
            TextView tab = (TextView) holder.itemView;
            tab.setText(mViewPager.getAdapter().getPageTitle(position));
            boolean selected = position == mViewPager.getCurrentItem();
            tab.setSelected(selected);
            // In this stub only the text colour marks the selected tab, while nshmura's
            // RecyclerTabLayout also draws an indicator line under it.
            tab.setTextColor(selected ? TAB_SELECTED : TAB_NORMAL);
        }
    }

    private static class TabHolder extends RecyclerView.ViewHolder {
        TabHolder(View itemView) {
            super(itemView);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
