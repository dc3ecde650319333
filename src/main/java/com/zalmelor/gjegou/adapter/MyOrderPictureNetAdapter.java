package com.zalmelor.gjegou.adapter;

import android.content.Context;

import com.zalmelor.gjegou.bean.NoPayReturn;

import java.util.List;

/**
 * Pictures of the goods of an order fetched by order/order_detail, one cell each, as in an order
 * list row.
 */
public class MyOrderPictureNetAdapter extends MyOrderPictureAdapter {

    public MyOrderPictureNetAdapter(List<NoPayReturn.ReturnDataBean.ProductInfoBean> list, Context context, String sign) {
        // Passes everything to MyOrderPictureAdapter unchanged, so the cells look as they do
        // there.
        super(list, context, sign);
    }
}
