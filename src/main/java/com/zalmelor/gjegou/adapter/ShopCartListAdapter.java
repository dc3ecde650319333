package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelor.gjegou.R;

import java.util.List;

/**
 * Each row is a list of strings read by index: 0 colour, 1 size and stock joined by "。", 2 price,
 * 3 quantity. A row with fewer than four entries throws when it is drawn.
 */
public class ShopCartListAdapter extends BaseAdapter {
    private List<List<String>> list;
    private Context context;
    private String flag = "no";

    public ShopCartListAdapter(List<List<String>> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * "true" checks every row's box at once. Any other value, including the initial "no", shows
     * every box unchecked, so a recycled checkbox keeps no state of the row it showed before.
     */
    public void checkedState(String flag) {
        this.flag = flag;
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

    /**
     * Views are recycled through the tag, so every field that differs by row must be set on each
     * call or it keeps an earlier row's value.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shopcartitem, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.mCbGoods = (CheckBox) convertView.findViewById(R.id.cb_goods);
            viewHolder.mTvColor = (TextView) convertView.findViewById(R.id.tv_color);
            viewHolder.mTvColorDetail = (TextView) convertView.findViewById(R.id.tv_colorDetail);
            viewHolder.mTvSize = (TextView) convertView.findViewById(R.id.tv_size);
            viewHolder.mTvSizeDetail = (TextView) convertView.findViewById(R.id.tv_sizeDetail);
            viewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.mTvPriceDetail = (TextView) convertView.findViewById(R.id.tv_priceDetail);
            viewHolder.mTvStockDetail = (TextView) convertView.findViewById(R.id.tv_stockDetail);
            viewHolder.mIvAddNumber = (ImageView) convertView.findViewById(R.id.iv_addNumber);
            viewHolder.mTvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.mIvReduceNumber = (ImageView) convertView.findViewById(R.id.iv_reduceNumber);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String color = list.get(position).get(0);
        String[] size = list.get(position).get(1).split("。");
        String price = list.get(position).get(2);
        String number = list.get(position).get(3);
        viewHolder.mTvColorDetail.setText(color);
        viewHolder.mTvSizeDetail.setText(size[0]);
        viewHolder.mTvStockDetail.setText(size.length > 1 ? size[1] : "");
        viewHolder.mTvPriceDetail.setText(price);
        viewHolder.mTvNumber.setText(number);
        // Every other state unchecks the box, so a box ticked by the user does not show up again
        // on another row that reuses the view.
        if (flag.equals("true")){
            viewHolder.mCbGoods.setChecked(true);
        }else {
            viewHolder.mCbGoods.setChecked(false);
        }
        return convertView;
    }

    private class ViewHolder {
        CheckBox mCbGoods;
        TextView mTvColor;
        TextView mTvColorDetail;
        TextView mTvSize;
        TextView mTvSizeDetail;
        TextView mTvPrice;
        TextView mTvPriceDetail;
        TextView mTvStockDetail;
        ImageView mIvAddNumber;
        TextView mTvNumber;
        ImageView mIvReduceNumber;
    }
}
