package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.CouponBean;
import com.zalmelor.gjegou.tools.Tools;

import java.util.List;

/**
 * 优惠券已过期
 */
public class CouponOverdueAdapter extends BaseAdapter {
    private List<CouponBean.ReturnDataBean> list;
    private Context context;
    /**
     * stateUri differs from the used-coupon adapter's badge, while picUri is the same string that
     * adapter uses for the left picture.
     */
    String stateUri = "res:// com.zalmelor.gjegou/2130837688";
    String picUri = "res:// com.zalmelor.gjegou/2130837591";
    public CouponOverdueAdapter(List<CouponBean.ReturnDataBean> list, Context context) {
        this.list = list;
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when none is recycled; otherwise its cached views come back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.couponitem, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvCouponName = (TextView) convertView.findViewById(R.id.tv_couponName);
            viewHolder.mTvUseLimitDetail = (TextView) convertView.findViewById(R.id.tv_useLimitDetail);
            viewHolder.mTvOverdueTimeDetail = (TextView) convertView.findViewById(R.id.tv_overdueTimeDetail);
            viewHolder.mSdvState = (SimpleDraweeView) convertView.findViewById(R.id.sdv_state);
            viewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String couponName = list.get(position).getCoupon_name();
        // The limit and amount get a ￥ prefix on the raw string, so "30" is shown as "￥30".
        String limit="￥"+list.get(position).getMin_user_limit();
        String time = list.get(position).getDeadline();
        String money="￥"+list.get(position).getCoupon_amount();

        viewHolder.mTvMoney.setText(money);
        viewHolder.mTvCouponName.setText(couponName);
        viewHolder.mTvUseLimitDetail.setText(limit);
        viewHolder.mTvOverdueTimeDetail.setText(time);
        //已过期标志
        Tools.simplePic(viewHolder.mSdvPic,picUri);
        Tools.simplePic(viewHolder.mSdvState,stateUri);
        return convertView;
    }
    /**
     * Views of one coupon row, cached once per inflated view.
     */
    class ViewHolder {
        SimpleDraweeView mSdvPic;
        TextView mTvCouponName;
        TextView mTvUseLimitDetail;
        TextView mTvOverdueTimeDetail;
        SimpleDraweeView mSdvState;
        TextView mTvMoney;
    }
}
