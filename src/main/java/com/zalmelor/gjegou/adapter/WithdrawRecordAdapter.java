package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.WithdrawRecord;
import com.zalmelor.gjegou.tools.Tools;

import java.util.List;

public class WithdrawRecordAdapter extends BaseAdapter {
    private List<WithdrawRecord.ReturnDataBean> list;
    private Context context;

    public WithdrawRecordAdapter(List<WithdrawRecord.ReturnDataBean> list, Context context) {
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
        // All rows share id 0, so ids do not identify records.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflation happens only when no recycled view is offered; attachToRoot is false
            // because the list adds the row to the parent itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.withdrawrecorditem, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvBankName = (TextView) convertView.findViewById(R.id.tv_bankName);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.mTvFee = (TextView) convertView.findViewById(R.id.tv_fee);
            viewHolder.mTvCard = (TextView) convertView.findViewById(R.id.tv_card);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String bank = list.get(position).getBank_name();
        String card = list.get(position).getBank_account();
        String fee = list.get(position).getCash_fee();
        String time = list.get(position).getPost_time();
        // The fee is joined to the "￥" prefix by string concatenation. Example: a cash fee of
        // "2.00" shows as "￥2.00", and a null fee shows as "￥null".
        viewHolder.mTvFee.setText("￥" + fee);
        viewHolder.mTvTime.setText(time);
        viewHolder.mTvBankName.setText(bank);
        viewHolder.mTvCard.setText(card);

        // pick the bank logo by the bank's name
        switch (bank) {
            // Matching compares the whole string exactly, so a name with extra spaces or text
            // falls to default. A null bank name throws NullPointerException at the switch, after
            // the four text views have already been filled.
            case "中国银行":
                String bankOfChina = "res:// com.zalmelor.gjegou/2130837597";
                Tools.simplePic(viewHolder.mSdvPic, bankOfChina);
                break;
            case "工商银行":
                String icbc = "res:// com.zalmelor.gjegou/2130837664";
                Tools.simplePic(viewHolder.mSdvPic, icbc);
                break;
            case "农业银行":
                String agricultural = "res:// com.zalmelor.gjegou/2130837589";
                Tools.simplePic(viewHolder.mSdvPic, agricultural);
                break;
            case "建设银行":
                String construction = "res:// com.zalmelor.gjegou/2130837598";
                Tools.simplePic(viewHolder.mSdvPic, construction);
                break;
            case "交通银行":
                String communication = "res:// com.zalmelor.gjegou/2130837592";
                Tools.simplePic(viewHolder.mSdvPic, communication);
                break;
            // For any other name no picture is set in this call, so the image view keeps whatever
            // it already showed.
            default:
                break;
        }
        return convertView;
    }

    /**
     * Holds the row's looked-up views so a recycled row skips findViewById; it is stored on the
     * row as its tag.
     */
    class ViewHolder {
        SimpleDraweeView mSdvPic;
        TextView mTvBankName;
        TextView mTvTime;
        TextView mTvFee;
        TextView mTvCard;
    }
}
