package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.SortGoodsReturn;
import com.zalmelor.gjegou.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods grid of the supermarket. It keeps the caller's list, so later pages show after
 * notifyDataSetChanged; the host handles the clicks by position.
 */
public class MarketItemAdapter extends BaseAdapter {
    private List<SortGoodsReturn.ReturnDataBean> list = new ArrayList<>();
    private Context context;

    public MarketItemAdapter(List<SortGoodsReturn.ReturnDataBean> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_item, parent, false);
            viewHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.mTvSaleNuber = (TextView) convertView.findViewById(R.id.tv_saleNuber);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SortGoodsReturn.ReturnDataBean bean = list.get(position);
        Tools.simplePic(viewHolder.mSdvPic, bean.getGoods_thumb());
        viewHolder.mTvName.setText(bean.getGoods_name());
        viewHolder.mTvPrice.setText("￥" + bean.getVip_price());
        viewHolder.mTvSaleNuber.setText("月销量" + bean.getSold_nums() + "笔");
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView mSdvPic;
        TextView mTvName, mTvPrice, mTvSaleNuber;
    }
}
