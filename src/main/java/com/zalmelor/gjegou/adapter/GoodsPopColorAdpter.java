/*
 * Binds colour names to one-line rows and highlights the row whose position matches
 * selectPosition. The host calls initSelect with that position and then refreshes the list, so the
 * highlight moves with the next bind of each row.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmelor.gjegou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour list of the goods popup; the colour chosen with initSelect is drawn highlighted.
 */
public class GoodsPopColorAdpter extends BaseAdapter {
    private List<String> list = new ArrayList<>();
    private Context context;
    /**
     * Positions start at 0, so -1 leaves every row unhighlighted until initSelect is called.
     */
    private int selectPosition = -1;

    public GoodsPopColorAdpter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Marks the colour at position as the chosen one; the caller then notifies the list.
     */
    public void initSelect(int position) {
        // This only records the position. Rows already on screen keep their colours until they are
        // bound again.
        selectPosition = position;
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
        // Rows are inflated only when none is recycled, and the holder saves the lookup of the
        // text view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods_pop_color, parent, false);
            viewHolder.mTvColor = (TextView) convertView.findViewById(R.id.tv_color);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTvColor.setText(list.get(position));
        // Both states are set every time, since rows are recycled.
        if (position == selectPosition) {
            // A chosen row gets its own text and background colours. Every other row gets the pair
            // in the else branch.
            viewHolder.mTvColor.setTextColor(0xFFFFFFFF);
            viewHolder.mTvColor.setBackgroundColor(0xFFE8334A);
        } else {
            viewHolder.mTvColor.setTextColor(0xFF333333);
            viewHolder.mTvColor.setBackgroundColor(0xFFF2F2F2);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView mTvColor;
    }
}
