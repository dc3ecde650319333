package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.OrderDetailBean;
import com.zalmelor.gjegou.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of the goods of an order fetched by order/order_detail, one cell each; the host
 * handles the clicks. sign does not change the cells.
 */
public class MyOrderPictureNetAdapter extends BaseAdapter {
    private List<OrderDetailBean.ReturnDataBean.ProductInfoBean> list = new ArrayList<>();
    private Context context;

    public MyOrderPictureNetAdapter(List<OrderDetailBean.ReturnDataBean.ProductInfoBean> list, Context context, String sign) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_picture, parent, false);
            viewHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Tools.complexPic(viewHolder.mSdvPic, list.get(position).getImg());
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView mSdvPic;
    }
}
