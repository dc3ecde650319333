/*
 * Lists unused coupons with their name, amount, minimum spend and deadline, and greys out any that
 * are used or expired. The left image is chosen by whether the order total reaches the coupon's
 * minimum spend. realPrice, supplied by the caller, is that total; when it is null, every coupon
 * gets the enabled image.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.CouponBean;
import com.zalmelor.gjegou.tools.Tools;

import java.util.List;

/**
 * 未使用的优惠券
 */
public class CouponNoUseAdapter extends BaseAdapter {
    private Context context;
    private List<CouponBean.ReturnDataBean> list;
    /**
     * Order total as text; null skips the threshold check. When it is set, both it and each
     * coupon's min_user_limit must parse as floats, or Float.parseFloat throws.
     */
    private String realPrice;
    String enabledPicUri = "res:// com.zalmelor.gjegou/2130837684";
    String disabledPicUri = "res:// com.zalmelor.gjegou/2130837591";

    public CouponNoUseAdapter(Context context, List<CouponBean.ReturnDataBean> list, String realPrice) {
        this.context = context;
        this.list = list;
        this.realPrice = realPrice;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.couponitem, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvCouponName = (TextView) convertView.findViewById(R.id.tv_couponName);
            viewHolder.mTvUseLimitDetail = (TextView) convertView.findViewById(R.id.tv_useLimitDetail);
            viewHolder.mTvOverdueTimeDetail = (TextView) convertView.findViewById(R.id.tv_overdueTimeDetail);
            viewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.rlCouponItem = (RelativeLayout) convertView.findViewById(R.id.rl_coupon_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String couponName = list.get(position).getCoupon_name();
        String limit = "￥" + list.get(position).getMin_user_limit();
        String time = list.get(position).getDeadline();
        String money = "￥" + list.get(position).getCoupon_amount();
        viewHolder.mTvMoney.setText(money);
        viewHolder.mTvCouponName.setText(couponName);
        viewHolder.mTvUseLimitDetail.setText(limit);
        viewHolder.mTvOverdueTimeDetail.setText(time);

        //已使用或已过期则置灰
        if (!list.get(position).getIs_used().equals("N") ||
                !list.get(position).getIs_expires().equals("N")) {
            viewHolder.rlCouponItem.setBackgroundResource(R.color.transgrey1);
        } else {
            viewHolder.rlCouponItem.setBackgroundResource(R.color.white);
        }
        // For example, realPrice "100" with a limit of "80" gives 100 >= 80 and the enabled image,
        // while a limit of "120" gives the disabled one. An equal total counts as reaching the
        // limit.
        if(realPrice!=null){
            float rPrice = Float.parseFloat(realPrice);
            float lPrice = Float.parseFloat(list.get(position).getMin_user_limit());
            if(rPrice>=lPrice){
                Tools.simplePic(viewHolder.mSdvPic, enabledPicUri);
            }else{
                Tools.simplePic(viewHolder.mSdvPic, disabledPicUri);
            }
        }else{
            Tools.simplePic(viewHolder.mSdvPic, enabledPicUri);
        }
        return convertView;
    }

    /**
     * Views of one coupon row, including the layout whose background carries the grey state.
     */
    class ViewHolder {
        SimpleDraweeView mSdvPic;
        TextView mTvCouponName;
        TextView mTvUseLimitDetail;
        TextView mTvOverdueTimeDetail;
        TextView mTvMoney;
        RelativeLayout rlCouponItem;
    }
}
