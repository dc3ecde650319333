// Stand-in for com.demievil RefreshLayout (not served by any registry): a SwipeRefreshLayout that also asks for the next page when its list is scrolled to the end.
package com.demievil.library;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class RefreshLayout extends SwipeRefreshLayout {

    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    private boolean mLoading;
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list may sit deeper than the direct child, so pull-to-refresh asks it whether it can
     * still scroll up, and its scrolling (by the user, not by a layout pass) to the last item
     * starts a load.
     */
    public void setChildView(ListView listView) {
        mListView = listView;
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (scrollState != SCROLL_STATE_IDLE) {
                    loadIfAtEnd(view.getFirstVisiblePosition(), view.getChildCount(), view.getCount());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollState != SCROLL_STATE_IDLE) {
                    loadIfAtEnd(firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private void loadIfAtEnd(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !mLoading && mOnLoadListener != null) {
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    @Override
    public boolean canChildScrollUp() {
        if (mListView != null) {
            return ViewCompat.canScrollVertically(mListView, -1);
        }
        return super.canChildScrollUp();
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
