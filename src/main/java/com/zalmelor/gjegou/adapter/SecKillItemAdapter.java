/*
 * Binds each flash-sale item to a list row. The row shows a picture, name, purchase limit, prices,
 * a sales progress bar and a status area. The status area shows an end notice, a start-time
 * notice, a sold-out notice or a running countdown. getView reuses rows through a ViewHolder kept
 * in the view's tag. It picks the status by comparing the sold count with the limit, and the
 * current time with the item's start and end times. A finished countdown notifies the registered
 * OnTimeOutListener, and the buy button opens the goods detail screen for that row's goods id.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.SecKillReturn;
import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class SecKillItemAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the one passed in. getCount and getView read
     * that list by position, so it must not be null.
     */
    private List<SecKillReturn.ReturnDataBean> list = new ArrayList<>();
    private Context context;
    /**
     * Optional: while it is null, a finished countdown does nothing. It is package-private, so
     * code in the same package can also assign it without the setter.
     */
    SecKillItemAdapter.OnTimeOutListener onTimeOutListener;

    public SecKillItemAdapter(List<SecKillReturn.ReturnDataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnTimeOutListener(OnTimeOutListener onTimeOutListener) {
        this.onTimeOutListener = onTimeOutListener;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its views looked up once. Recycled rows reuse the holder
        // stored in their tag, so each bind below must set every view again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.seckillgoodsitem, parent, false);
            viewHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.mTvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.mPb = (ProgressBar) convertView.findViewById(R.id.pb);
            viewHolder.mTvPriceSymbol = (TextView) convertView.findViewById(R.id.tv_priceSymbol);
            viewHolder.mTvPriceDetail = (TextView) convertView.findViewById(R.id.tv_priceDetail);
            viewHolder.mTvMarketPriceDetail = (TextView) convertView.findViewById(R.id.tv_marketPriceDetail);
            viewHolder.mTvBuyNow = (TextView) convertView.findViewById(R.id.tv_buyNow);
            viewHolder.mTvEnd = (TextView) convertView.findViewById(R.id.tv_end);
            viewHolder.mTvCdv = (CountdownView) convertView.findViewById(R.id.tv_cdv);
            viewHolder.mTvPercent = (TextView) convertView.findViewById(R.id.tv_percent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String pic = this.list.get(position).getGoods_thumb();
        String name = this.list.get(position).getGoods_name();
        String number = this.list.get(position).getFixed_nums();
        String priceDetail = this.list.get(position).getVip_price();
        String marketPriceDetail = this.list.get(position).getMarket_price();
        String endTime = this.list.get(position).getEnd_time();
        String startTime = this.list.get(position).getStart_time();
        // The start time becomes a timestamp, which is later compared with the current time in
        // seconds. It is then formatted back at hour precision, so the start notice leaves out
        // minutes and seconds.
        Long timeNet = Long.parseLong(Tools.date2TimeStamp(startTime, "yyyy-MM-dd HH:mm:ss"));
        final String startTimeDetail = Tools.timeStamp2Date(timeNet + "", "yyyy-MM-dd HH");
        Log.i("tttttt11",startTimeDetail);
        final String goodsId = this.list.get(position).getGoods_id();
        String soldNumber = this.list.get(position).getSold_nums();
        // A missing or empty sold count or limit counts as 0. Any other non-numeric text throws
        // NumberFormatException and fails the whole bind.
        int saleNumber = 0;
        if (soldNumber != null && !soldNumber.equals("")) {
            saleNumber = Integer.parseInt(soldNumber);
        }
        int saleNumberAll = 0;
        if(number != null && !number.equals("")) {
            saleNumberAll = Integer.parseInt(number);
        }
        // Stock remains only while the limit is above the sold count. A limit of 5 with 3 sold
        // takes this branch; 5 with 5 sold, or 0 with 0, falls to the sold-out branch.
        if (saleNumberAll > saleNumber) {
            viewHolder.mTvBuyNow.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            viewHolder.mTvEnd.setVisibility(View.GONE);
            // endTime must contain a space between date and time, otherwise endParts[1] throws
            // ArrayIndexOutOfBoundsException.
            String[] endParts = endTime.split(" ");
            String timeS = Tools.date2TimeStamp(endTime, "yyyy-MM-dd HH:mm:ss");
            Long timeSS = Long.parseLong(Tools.date2TimeStamp(endParts[1], "HH:mm:ss"));
            Long timeStamp = Long.parseLong(timeS);
            // Both sides of the comparisons are in seconds: the end timestamp parsed from the
            // string, and the system clock divided by 1000.
            Long currentTime = System.currentTimeMillis() / 1000;
            Log.i("tttttt", "" + timeNet + " " + currentTime+" "+timeStamp);
            // After the end time, the button turns grey and the end text replaces the countdown.
            // Before the start time, the start notice replaces it. Otherwise the countdown runs.
            if (currentTime > timeStamp) {
                viewHolder.mTvBuyNow.setBackgroundColor(ContextCompat.getColor(context, R.color.liteblack));
                viewHolder.mTvEnd.setTextColor(ContextCompat.getColor(context, R.color.greyText));
                viewHolder.mTvEnd.setVisibility(View.VISIBLE);
                viewHolder.mTvEnd.setText(context.getResources().getString(R.string.end));
                viewHolder.mTvCdv.setVisibility(View.GONE);
            }else if(currentTime<timeNet){
                viewHolder.mTvEnd.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                viewHolder.mTvEnd.setVisibility(View.VISIBLE);
                viewHolder.mTvCdv.setVisibility(View.GONE);
                viewHolder.mTvEnd.setText("活动开始时间:"+startTimeDetail);
            } else {
                viewHolder.mTvCdv.setVisibility(View.VISIBLE);
                // The remaining seconds become milliseconds for the countdown, so an end 90
                // seconds away starts it at 90000 ms.
                Long time = timeStamp - currentTime;
                viewHolder.mTvCdv.start(time * 1000);
            }
        } else {
            viewHolder.mTvBuyNow.setBackgroundColor(ContextCompat.getColor(context, R.color.liteblack));
            viewHolder.mTvEnd.setVisibility(View.VISIBLE);
            viewHolder.mTvEnd.setText(context.getResources().getString(R.string.soldOut));
            viewHolder.mTvCdv.setVisibility(View.GONE);
        }
        // This is attached on every bind and fires only when a countdown reaches its end. The
        // callback carries no position, so the listener learns only that some item ran out.
        viewHolder.mTvCdv.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                if (onTimeOutListener != null) onTimeOutListener.countDown();
            }
        });
        viewHolder.mTvBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                // NEW_TASK lets startActivity work when the adapter holds a context that is not an
                // Activity. The goods id is captured per row when the listener is created.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("goodsId",goodsId);
                context.startActivity(intent);
            }
        });


        viewHolder.mTvName.setText(name);
        viewHolder.mTvNumber.setText("限购"+number+"件");
        viewHolder.mTvPriceDetail.setText(priceDetail);
        viewHolder.mTvMarketPriceDetail.setText("￥" + marketPriceDetail);
        Tools.simplePic(viewHolder.mSdvPic, pic);
        try {
            // Equal counts, including both 0, show 100% without dividing. Any exception from the
            // progress update is swallowed, so the row is still returned.
            if (saleNumberAll==saleNumber){
                viewHolder.mPb.setProgress(100);
                viewHolder.mTvPercent.setText("100%");
            }else{
                int percent = saleNumber*100/(saleNumberAll+saleNumber);
                viewHolder.mPb.setProgress(percent);
                viewHolder.mTvPercent.setText(percent+"%");
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    private class ViewHolder {
        SimpleDraweeView mSdvPic;
        TextView mTvName, mTvNumber, mTvPriceSymbol, mTvPriceDetail, mTvMarketPriceDetail, mTvBuyNow, mTvEnd,mTvPercent;
        ProgressBar mPb;
        CountdownView mTvCdv;
    }

    public interface OnTimeOutListener {
        void countDown();
    }
}
