package com.zalmelor.gjegou.adapter;

import android.content.Context;

import com.zalmelor.gjegou.bean.SortGoodsReturn;

import java.util.List;

/**
 * Goods grid of the supermarket: the goods cells of AbroadListAdapter. It keeps the caller's list,
 * so later pages show after notifyDataSetChanged; the host handles the clicks by position.
 */
public class MarketItemAdapter extends AbroadListAdapter {

    /**
     * Adds nothing to AbroadListAdapter. The list and context go to it unchanged.
     */
    public MarketItemAdapter(List<SortGoodsReturn.ReturnDataBean> list, Context context) {
        super(list, context);
    }
}
