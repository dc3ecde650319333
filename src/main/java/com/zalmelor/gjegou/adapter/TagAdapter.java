/*
 * Backs a tag layout with a list of items of any type. onlyAddAll replaces the contents and calls
 * notifyDataSetChanged, and the layout then asks getCount, getItem and getView, where each tag
 * shows String.valueOf of its item in tv_tag.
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
 * Tags of a FlowTagLayout: each item is shown by its text; getItem returns the item itself.
 */
public class TagAdapter<T> extends BaseAdapter {
    /**
     * Owned by the adapter: onlyAddAll copies the given items in, so later changes to the caller's
     * list do not reach the tags.
     */
    private List<T> list = new ArrayList<>();
    private Context context;

    public TagAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the tags with the given items and tells the layout to rebuild.
     */
    public void onlyAddAll(List<T> datas) {
        // Clearing first makes this a replacement, not an append; a null argument clears the tags
        // and then throws in addAll.
        list.clear();
        list.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated once and its TextView kept in a ViewHolder set as the tag; a
        // recycled convertView reuses it, skipping inflation and findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tag, parent, false);
            viewHolder.mTvTag = (TextView) convertView.findViewById(R.id.tv_tag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTvTag.setText(String.valueOf(list.get(position)));
        return convertView;
    }

    private class ViewHolder {
        TextView mTvTag;
    }
}
