package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.ShopCartReturn;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.UnScrollListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cart adapter with one row per store entry, plus a nested list adapter for that entry's lines.
 */
public class ShopCartAdapter extends BaseAdapter{
    private List<ShopCartReturn.ReturnDataBean> shopCartReturns;
    private Context context;
    /**
     * Goes up on each check and down on each uncheck the user makes on a row's box. It is not
     * bounded, so it can go below zero.
     */
    public int nums=0;
    /**
     * "true" forces every row checked, and any other value shows every row unchecked, as its new
     * child adapter's lines are.
     */
    private String flag = "no";

    public ShopCartAdapter(List<ShopCartReturn.ReturnDataBean> shopCartReturns, Context context) {
        this.shopCartReturns = shopCartReturns;
        this.context = context;
    }

    /**
     * Takes effect only on rows bound after the call, so callers need to refresh the list.
     */
    public void checkedState(String state) {
        flag = state;
    }

    @Override
    public int getCount() {
        return shopCartReturns.size();
    }

    @Override
    public Object getItem(int position) {
        return shopCartReturns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void getNum(int i){
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcartlistitem, parent, false);
            viewHolder.mRlGoods = (RelativeLayout) convertView.findViewById(R.id.rl_goods);
            viewHolder.mCbGoods = (CheckBox) convertView.findViewById(R.id.cb_goods);
            viewHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvGoodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            viewHolder.mTvMixLot = (TextView) convertView.findViewById(R.id.tv_mixLot);
            viewHolder.mSlvShopCart = (UnScrollListView) convertView.findViewById(R.id.slv_shopCart);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String name = shopCartReturns.get(position).getName();
        String priceDetail = shopCartReturns.get(position).getLadder_price();
        // The key array must have at least two entries, or key[1] throws.
        String[] key = Tools.analyzeStringToArray(priceDetail,"key");
        String[] value = Tools.analyzeStringToArray(priceDetail,"value");
        // The second key is split on "-" to get the quantity tiers.
        String[] num = key[1].split("-");
        List<String> numList= new ArrayList<>();
        List<String> priceList= new ArrayList<>();
        Collections.addAll(numList,num);
        Collections.addAll(priceList,value);
        Log.i("numList",numList.toString());
        viewHolder.mTvGoodsName.setText(name);
        String pic = shopCartReturns.get(position).getImg();
        Tools.simplePic(viewHolder.mSdvPic, pic);
        List<List<String>> lists = shopCartReturns.get(position).getList();
        // A new child adapter is built on every bind, and it is handed this adapter's flag below.
        ShopCartListAdapter adapter = new ShopCartListAdapter(lists, context);
        // The box takes this row's state while no listener is on it, so a recycled box neither
        // keeps the previous row's state nor moves nums.
        viewHolder.mCbGoods.setOnCheckedChangeListener(null);
        viewHolder.mCbGoods.setChecked(flag.equals("true"));
        adapter.checkedState(flag);
        viewHolder.mSlvShopCart.setAdapter(adapter);
        // Only the user's taps reach this listener, changing nums and the child adapter.
        viewHolder.mCbGoods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    adapter.checkedState("true");
                    nums++;
                }else{
                    adapter.checkedState("false");
                    nums--;
                }
                adapter.notifyDataSetInvalidated();
            }
        });
        viewHolder.mSlvShopCart.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning false leaves the long press unconsumed, so normal click handling still
                // runs.
                return false;
            }
        });
        if(flag.equals("true")){
            viewHolder.mCbGoods.setChecked(true);
        }else if(flag.equals("false")){
            viewHolder.mCbGoods.setChecked(false);
        }
        return convertView;
    }

    public static class ViewHolder {
        UnScrollListView mSlvShopCart;
        RelativeLayout mRlGoods;
        CheckBox mCbGoods;
        SimpleDraweeView mSdvPic;
        TextView mTvGoodsName, mTvMixLot;
    }
}
