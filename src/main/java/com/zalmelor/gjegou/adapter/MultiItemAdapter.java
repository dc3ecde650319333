/*
 * Binds a list of goods to rows that show a thumbnail loaded through Tools.simplePic, the goods
 * name, the VIP price and a monthly sold count. It uses the usual view-holder reuse and keeps no
 * other state.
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
import com.zalmelor.gjegou.bean.MultiReturn;
import com.zalmelor.gjegou.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class MultiItemAdapter extends BaseAdapter {

    /**
     * The empty list here is replaced by the constructor's argument. getCount and getView read
     * whatever list was passed in.
     */
    private List<MultiReturn.ReturnDataBean> list = new ArrayList<>();
    private Context context;

    public MultiItemAdapter(List<MultiReturn.ReturnDataBean> list, Context context) {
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The first inflation finds the four views once and stores them in the tag. Recycled rows
        // reuse them, so every view is set again below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.goodsitem, parent, false);

            viewHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mTvPriceDetail = (TextView) convertView.findViewById(R.id.tv_priceDetail);
            viewHolder.mTvSaleNuber = (TextView) convertView.findViewById(R.id.tv_saleNuber);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String pic = list.get(position).getGoods_thumb();
        String price = list.get(position).getVip_price();
        Tools.simplePic(viewHolder.mSdvPic, pic);
        // The VIP price is shown as the raw string, with no currency sign.
        viewHolder.mTvPriceDetail.setText(price);

        String name = list.get(position).getGoods_name();
        viewHolder.mTvName.setText(name);

        String num = list.get(position).getSold_nums();
        // The sold count is wrapped in the label text, for example sold_nums "12" shows "月销量12笔".
        viewHolder.mTvSaleNuber.setText("月销量" + num + "笔");
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView mSdvPic;

        TextView mTvName;

        TextView mTvPriceDetail;

        TextView mTvSaleNuber;
    }
}
