/*
 * Binds points records to rows with three texts: a remark, a post time and the points. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.IntegralBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Points records: what each was for, its time and the points.
 */
public class IntegralRecordAdapter extends BaseAdapter {
    private List<IntegralBean.ReturnDataBean> list = new ArrayList<>();
    private Context context;

    public IntegralRecordAdapter(Context context, List<IntegralBean.ReturnDataBean> list) {
        this.context = context;
        // The caller's list is kept by reference, so appended records show after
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when nothing is recycled. The holder caches its three text views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_integral_record, parent, false);
            viewHolder.mTvRemark = (TextView) convertView.findViewById(R.id.tv_remark);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.mTvIntegral = (TextView) convertView.findViewById(R.id.tv_integral);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // All three texts are set on every bind, so reused rows carry nothing over from the last
        // record.
        viewHolder.mTvRemark.setText(list.get(position).getRemark());
        viewHolder.mTvTime.setText(list.get(position).getPost_time());
        viewHolder.mTvIntegral.setText(list.get(position).getIntegral());
        return convertView;
    }

    private class ViewHolder {
        TextView mTvRemark, mTvTime, mTvIntegral;
    }
}
