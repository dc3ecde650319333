package com.zalmelor.gjegou.flowtag;

import android.view.View;

/**
 * 标签的点击事件；
 */

public interface OnTagClickListener {
    /**
     * Called when a particular item has been clicked.
     * @param parent
     * @param view
     * @param position
     */
    public void onItemClick(FlowTagLayout parent, View view, int position);
}
