/*
 * Binds a list of goods beans to rows of the sortgoodsitem layout, one row per bean in list order.
 * getView inflates a row only when no recycled view is offered, and keeps that row's looked-up
 * views in a ViewHolder stored as its tag. Each call then rewrites the picture, name, market price
 * and VIP price from the bean at that position, so a reused row shows nothing of the bean it held
 * before.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.SortGoodsReturn;

import java.util.List;

public class SortGoodsAdapter extends BaseAdapter {

    private List<SortGoodsReturn.ReturnDataBean> list;
    private Context context;

    public SortGoodsAdapter(Context context, List<SortGoodsReturn.ReturnDataBean> list) {
        this.context = context;
        this.list = list;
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
        // Every row reports the same id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null convertView means no row is free for reuse; the layout is inflated with
        // attachToRoot false so the list, not the inflater, adds it to the parent, and the holder
        // set as its tag is what later calls read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sortgoodsitem, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mTvMarketPrice = (TextView) convertView.findViewById(R.id.tv_marketPrice);
            viewHolder.mTvMarketPriceDetail = (TextView) convertView.findViewById(R.id.tv_marketPriceDetail);
            viewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.mTvPriceSymbol = (TextView) convertView.findViewById(R.id.tv_priceSymbol);
            viewHolder.mTvPriceDetail = (TextView) convertView.findViewById(R.id.tv_priceDetail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The thumbnail string is parsed into a Uri and handed to the drawee view to load.
        String pic = list.get(position).getGoods_thumb();
        Uri uri = Uri.parse(pic);
        viewHolder.mSdvPic.setImageURI(uri);
        String marketPrice = list.get(position).getMarket_price();
        String vipPrice = list.get(position).getVip_price();
        String name = list.get(position).getGoods_name();
        viewHolder.mTvName.setText(name);
        // Only the market price gets the "￥" prefix; the VIP price is shown exactly as the bean
        // returns it. Example: a market price of "59.00" shows as "￥59.00".
        viewHolder.mTvMarketPriceDetail.setText("￥" + marketPrice);
        viewHolder.mTvPriceDetail.setText(vipPrice);

        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView mSdvPic;
        TextView mTvName;
        TextView mTvMarketPrice;
        TextView mTvMarketPriceDetail;
        TextView mTvPrice;
        TextView mTvPriceSymbol;
        TextView mTvPriceDetail;
    }
}
