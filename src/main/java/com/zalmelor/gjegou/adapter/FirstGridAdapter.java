/*
 * Binds a list of string maps to grid cells, each showing a picture and a label. Cells are
 * recycled through a ViewHolder stored as the view's tag.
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
import com.zalmelor.gjegou.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The entry grid of the home tab: each map holds an icon uri under "img" and its label under
 * "text". The host handles the clicks by position.
 */
public class FirstGridAdapter extends BaseAdapter {
    private List<Map<String, String>> list = new ArrayList<>();
    private Context context;

    public FirstGridAdapter(List<Map<String, String>> list, Context context) {
        // The list reference itself is kept, so caller edits show after notifyDataSetChanged.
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
        // A new cell is inflated only when there is nothing to recycle. Otherwise its cached
        // holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_first_grid, parent, false);
            viewHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each map needs both keys; a missing key yields null from Map.get, which is passed on as
        // the picture or label.
        Tools.simplePic(viewHolder.mSdvPic, list.get(position).get("img"));
        viewHolder.mTvName.setText(list.get(position).get("text"));
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView mSdvPic;
        TextView mTvName;
    }
}
