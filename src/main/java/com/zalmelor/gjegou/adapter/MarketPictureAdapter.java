package com.zalmelor.gjegou.adapter;

import android.content.Context;

import com.zalmelor.gjegou.bean.NoPayReturn;

import java.util.List;

/**
 * Pictures of the goods of one supermarket order, one cell each, as in an order list row.
 */
public class MarketPictureAdapter extends MyOrderPictureAdapter {

    public MarketPictureAdapter(List<NoPayReturn.ReturnDataBean.ProductInfoBean> list, Context context) {
        // sign is not kept by the parent, so this label draws the same cells.
        super(list, context, "");
    }
}
