/*
 * Binds a list of overseas entries to grid cells, each showing the entry's thumbnail and name.
 * Cells are recycled through a ViewHolder kept in the view's tag.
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
import com.zalmelor.gjegou.bean.Abroad;
import com.zalmelor.gjegou.tools.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the overseas countries/regions: one cell per entry, showing its picture and name. The
 * host handles the clicks by position.
 */
public class AbroadAdapter extends BaseAdapter {
    private List<Abroad.ReturnDataBean.HaiwaiBean> list = new ArrayList<>();
    private Context context;

    public AbroadAdapter(Context context, List<Abroad.ReturnDataBean.HaiwaiBean> list) {
        this.context = context;
        // The caller's list reference is kept. Changes the caller makes to it show after
        // notifyDataSetChanged.
        this.list = list;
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
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A cell is inflated only when no recycled view is offered. The holder caches the child
        // lookups so a reused cell needs no findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_abroad, parent, false);
            viewHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The picture and name are set on every bind, so a recycled cell never keeps the previous
        // entry's content.
        Tools.simplePic(viewHolder.mSdvPic, list.get(position).getSort_thumbnail());
        viewHolder.mTvName.setText(list.get(position).getSort_name());
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView mSdvPic;
        TextView mTvName;
    }
}
