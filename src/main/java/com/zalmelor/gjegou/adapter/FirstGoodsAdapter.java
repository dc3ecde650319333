/*
 * Binds a list of home-page goods beans to list rows, one inflated goodsitem layout per row.
 * getView reuses a recycled row through the ViewHolder kept in its tag. It then fills the picture,
 * name, VIP price and sold count from the bean at that position. The adapter keeps the list
 * reference it is given, so it always reads the caller's current list.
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
import com.zalmelor.gjegou.bean.MainPageReturn;
import com.zalmelor.gjegou.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class FirstGoodsAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list, so the field ends up holding the caller's list.
     */
    private List<MainPageReturn.ReturnDataBean.HomeGoodsBean.GoodsListBean> list=new ArrayList<>();
    private Context context;

    public FirstGoodsAdapter(List<MainPageReturn.ReturnDataBean.HomeGoodsBean.GoodsListBean> list, Context context) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated, its child views
        // are looked up once and the holder is stored in its tag. Recycled rows skip both steps.
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.goodsitem,parent,false);
            viewHolder.mSdvPic= (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvName= (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mTvPriceDetail= (TextView) convertView.findViewById(R.id.tv_priceDetail);
            viewHolder.mTvSaleNuber= (TextView) convertView.findViewById(R.id.tv_saleNuber);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // Every field is set on each call, because a recycled row still shows the values of the
        // item it last displayed.
        String pic=list.get(position).getGoods_thumb();
        String price=list.get(position).getVip_price();
        Tools.simplePic(viewHolder.mSdvPic,pic);
        viewHolder.mTvPriceDetail.setText(price);
        String name=list.get(position).getGoods_name();
        viewHolder.mTvName.setText(name);
        String num=list.get(position).getSold_nums();
        // The sold count sits between a fixed prefix and suffix, so "35" shows as 月销量35笔.
        viewHolder.mTvSaleNuber.setText("月销量"+num+"笔");
        return convertView;
    }
    /**
     * Caches one row's child views so that binding a recycled row needs no findViewById lookups.
     */
    private class ViewHolder{
        SimpleDraweeView mSdvPic;
        TextView mTvName;
        TextView mTvPriceDetail;
        TextView mTvSaleNuber;
    }
}
