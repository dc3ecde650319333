/*
 * Shows the user's collected goods as rows of picture, name and market price. The context comes
 * from the application instance, not from the caller. Rows reuse views through a ViewHolder tag
 * and refill all three fields from the record at the position on each call.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.bean.CollectionBean;
import com.zalmelor.gjegou.tools.Tools;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    private List<CollectionBean.ReturnDataBean> list;
    private Context context;
    public CollectionAdapter(List<CollectionBean.ReturnDataBean> list) {
        this.list = list;
        // getView inflates with this application context, so rows use the application's theme, not
        // an Activity's.
        context = ThisApplication.getInstance();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.collectionitem, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mTvPriceDetail = (TextView) convertView.findViewById(R.id.tv_priceDetail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String pic = list.get(position).getGoods_thumb();
        String name = list.get(position).getGoods_name();
        // Shows market_price with a ￥ prefix, so a price of 99 appears as ￥99.
        String price = list.get(position).getMarket_price();
        // Uses Tools.complexPic, while the other thumbnail adapters here use Tools.simplePic.
        Tools.complexPic(viewHolder.mSdvPic, pic);
        viewHolder.mTvName.setText(name);
        viewHolder.mTvPriceDetail.setText("￥"+price);
        return convertView;
    }

    private class ViewHolder {
        TextView mTvName, mTvPriceDetail;
        SimpleDraweeView mSdvPic;
    }
}
