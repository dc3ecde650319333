/*
 * Shows tracking entries as a vertical list, one row per bean with its text and time. The first
 * row is drawn in the primary colour with a red round marker, and every later row is grey with a
 * grey marker. The context comes from ThisApplication.getInstance() rather than from a caller, and
 * it serves both to inflate rows and to look up colours. Each getView call sets every styled
 * property in both branches, so a recycled row never keeps the look of the row it showed before.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.bean.TransportBean;

import java.util.List;

public class TransportAdapter extends BaseAdapter {
    private List<TransportBean.DataBean> list;
    private Context context;

    public TransportAdapter(List<TransportBean.DataBean> list) {
        this.list = list;
        context = ThisApplication.getInstance();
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

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Views are looked up only when a row is first inflated and are cached in the holder
            // tag for reuse.
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.transportitem, viewGroup, false);
            viewHolder.mVb = convertView.findViewById(R.id.vb);
            viewHolder.mTvInfo = (TextView) convertView.findViewById(R.id.tv_info);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.mVbEmpty = convertView.findViewById(R.id.vb_empty);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The bean's getContext value is the text placed in tv_info; it has nothing to do with the
        // Android context field.
        String info = list.get(position).getContext();
        String time = list.get(position).getTime();
        viewHolder.mTvInfo.setText(info);
        viewHolder.mTvTime.setText(time);


        // Position 0 is the highlighted row: vb_empty is removed from layout, both texts take
        // colorPrimary and vb gets the tranredround background. Example: with three entries, row 0
        // is highlighted and rows 1 and 2 are grey with vb_empty visible.
        if (position == 0) {
            viewHolder.mVbEmpty.setVisibility(View.GONE);
            viewHolder.mTvInfo.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            viewHolder.mTvTime.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            viewHolder.mVb.setBackgroundResource(R.drawable.tranredround);
        } else {
            // This branch sets the same four properties as the one above, so a view that last
            // showed row 0 is fully reset to the grey style when reused for a later row.
            viewHolder.mVbEmpty.setVisibility(View.VISIBLE);
            viewHolder.mTvInfo.setTextColor(ContextCompat.getColor(context, R.color.greyText));
            viewHolder.mTvTime.setTextColor(ContextCompat.getColor(context, R.color.greyText));
            viewHolder.mVb.setBackgroundResource(R.drawable.greyround);
        }


        return convertView;
    }

    private class ViewHolder {
        View mVb;
        TextView mTvInfo;
        TextView mTvTime;
        View mVbEmpty;

    }
}
