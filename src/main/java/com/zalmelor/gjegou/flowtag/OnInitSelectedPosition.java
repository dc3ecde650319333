package com.zalmelor.gjegou.flowtag;

/**
 * 如果在显示之前，想默认选中几个Item，需要显示调用此回调方法；
 */

public interface OnInitSelectedPosition {
    /**
     * 根据position 设置选中的item；
     * 返回true 表示选中；false，表示不选中；
     * @param position
     */
    boolean isSelectedPosition(int position);
}
