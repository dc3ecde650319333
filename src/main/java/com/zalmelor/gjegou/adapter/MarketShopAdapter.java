/*
 * Each row's plus and minus buttons first reload the cart entry for that goods id through
 * MarketShopCartDao. They change its count, then write the new count to the row text, to the bean
 * in the adapter's list and back through update. Adding stops at the stored stock and subtracting
 * stops at one, so these buttons never bring a row to zero. Rows are inflated with the application
 * instance from ThisApplication, not a caller's context.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.bean.MarketShopCart;
import com.zalmelor.gjegou.dao.MarketShopCartDao;
import com.zalmelor.gjegou.tools.Tools;

import java.util.List;

/**
 * Shows cart rows from the list passed in; quantity changes are read from the database and
 * written to it and to the list.
 */
public class MarketShopAdapter extends BaseAdapter {
    private List<MarketShopCart> list;
    private Context context;
    /**
     * Built once in the constructor and reused by every click.
     */
    private MarketShopCartDao marketShopCartDao;

    public MarketShopAdapter(List<MarketShopCart> list) {
        this.list = list;
        context= ThisApplication.getInstance();
        marketShopCartDao=new MarketShopCartDao(context);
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
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.marketshopcartitem,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.mSdvPic= (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvName= (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mTvPrice= (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.mIvAddNumber= (ImageView) convertView.findViewById(R.id.iv_addNumber);
            viewHolder.mTvNumber= (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.mIvReduceNumber= (ImageView) convertView.findViewById(R.id.iv_reduceNumber);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // Display values come from the list bean, while clicks work on the database entry. Both
        // agree after each click because the new count is written to each.
        String pic=list.get(position).getGoods_thumb();
        String name=list.get(position).getGoods_name();
        String price=list.get(position).getVip_price();
        // Final so the listeners look up this row's entry by goods id.
        final String goodsId=list.get(position).getGoods_id();
        int num=list.get(position).getNum();
        Tools.complexPic(viewHolder.mSdvPic,pic);
        viewHolder.mTvName.setText(name);
        viewHolder.mTvPrice.setText(price);
        viewHolder.mTvNumber.setText(""+num);
        final ViewHolder holder=viewHolder;
        viewHolder.mIvAddNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first entry found for the goods id is read and changed.
                List<MarketShopCart> marketShopCartList=marketShopCartDao.queryByGoodsId(goodsId);
                MarketShopCart marketShopCart=marketShopCartList.get(0);
                // Stock is stored as a string and parsed on each click. With stock 5 and count 4
                // the count becomes 5; at 5 the not-enough-stock snackbar shows instead.
                if (marketShopCart.getNum()<Integer.parseInt(marketShopCart.getGoods_stock())){
                    holder.mTvNumber.setText(""+(marketShopCart.getNum()+1));
                    marketShopCart.setNum(marketShopCart.getNum()+1);
                    // Keeps the list bean in step so a later rebind shows the new count.
                    list.get(position).setNum(marketShopCart.getNum());
                    marketShopCartDao.update(marketShopCart);
                }else{
                    Tools.snack(view,context.getResources().getString(R.string.noEnoughStock));
                }
            }
        });
        viewHolder.mIvReduceNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<MarketShopCart> marketShopCartList=marketShopCartDao.queryByGoodsId(goodsId);
                MarketShopCart marketShopCart=marketShopCartList.get(0);
                // Reducing works only above one: from 2 the count becomes 1, and at 1 the click
                // does nothing.
                if (marketShopCart.getNum()>1){
                    holder.mTvNumber.setText(""+(marketShopCart.getNum()-1));
                    marketShopCart.setNum(marketShopCart.getNum()-1);
                    list.get(position).setNum(marketShopCart.getNum());
                    marketShopCartDao.update(marketShopCart);
                }
            }
        });
        return convertView;
    }
    /**
     * Caches one cart row's child views for reuse.
     */
    private class ViewHolder{
        SimpleDraweeView mSdvPic;
        TextView mTvName;
        TextView mTvPrice;
        ImageView mIvAddNumber;
        TextView mTvNumber;
        ImageView mIvReduceNumber;
    }
}
