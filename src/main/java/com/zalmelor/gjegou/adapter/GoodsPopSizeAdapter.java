/*
 * Lists the sizes of one goods option, each row with a quantity stepper and its stock. The plus
 * and minus buttons edit the quantity strings in numList in place, store that list back into slot
 * pos of everNumList, and pass the whole nested list to GoodsDetailActivity.updateTotal so the
 * detail page can recompute. Adding is refused when stock is 0 or the new count would exceed it.
 * When the shared preference "seckill" holds "seckill", any count above one is refused.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.main.GoodsDetailActivity;
import com.zalmelor.gjegou.tools.SharedPreUtils;
import com.zalmelor.gjegou.tools.Tools;

import java.util.List;

public class GoodsPopSizeAdapter extends BaseAdapter {
    private int number;
    private int totalNumber=0;
    private int totalPrice=0;
    private int price;
    private Context context;
    private List<String> list;
    /**
     * Quantity per size as decimal strings, index-aligned with list and stList. It is shared with
     * the caller and changed in place.
     */
    private List<String> numList;
    /**
     * One quantity list per option group. pos selects the slot that this adapter's numList fills.
     */
    private List<List<String>> everNumList;
    private List<List<String>> stockList;
    /**
     * Stock per size as decimal strings, index-aligned with list.
     */
    private List<String> stList;
    private int pos;

    public GoodsPopSizeAdapter(List<String> list, Context context, List<String> numList, int pos, List<List<String>> everNumList, List<List<String>> stockList, List<String> stList) {
        this.list = list;
        this.context = context;
        this.numList=numList;
        this.pos=pos;
        this.everNumList=everNumList;
        this.stockList=stockList;
        this.stList=stList;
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
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.goodsdetailsizeitem,parent,false);
            viewHolder=new ViewHolder();
            viewHolder.mTvSize= (TextView) convertView.findViewById(R.id.tv_size);
            viewHolder.mIvAddNumber= (ImageView) convertView.findViewById(R.id.iv_addNumber);
            viewHolder.mTvNumber= (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.mIvReduceNumber= (ImageView) convertView.findViewById(R.id.iv_reduceNumber);
            viewHolder.mTvStockDetail= (TextView) convertView.findViewById(R.id.tv_stockDetail);
            viewHolder.mTvStock= (TextView) convertView.findViewById(R.id.tv_stock);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // Any failure here, such as a missing index or a non-numeric quantity, is swallowed. The
        // row keeps whatever text the earlier setText calls left.
        try{
            viewHolder.mTvSize.setText(list.get(position));
            viewHolder.mTvNumber.setText(numList.get(position));
            number=Integer.parseInt(viewHolder.mTvNumber.getText().toString());
            viewHolder.mTvStockDetail.setText(stList.get(position));
        }catch (Exception e){}
        // Final copy so that the click listeners can update this row's quantity text.
        final ViewHolder holder=viewHolder;
        viewHolder.mIvAddNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("this is addnumber","this is addnumber");
                // Stock is parsed at click time, so the listener uses whatever value stList holds
                // when it is tapped.
                int stockNum = Integer.parseInt(stList.get(position));
                if (stockNum > 0) {
                    try {
                        int number=Integer.parseInt(numList.get(position))+1;
                        // In seckill mode only one piece may be bought. From 0 the new count 1
                        // passes, but from 1 the new count 2 shows the limit message.
                        if ("seckill".equals(SharedPreUtils.getString("seckill",context))&&number>1){//秒杀限购一件
                            Tools.snack(holder.mIvAddNumber,context.getResources().getString(R.string.limited));
                        }else {
                            // With stock 3 and a current count of 2, the new count 3 is accepted.
                            // At count 3 the new count 4 is refused with the not-enough-stock
                            // message.
                            if (stockNum >= number) {
                                // The count is stored before updateTotal runs, so the totals see
                                // the new value. The row text is then set from the same list.
                                numList.set(position, number+"");
                                everNumList.set(pos, numList);
                                GoodsDetailActivity.updateTotal(everNumList);
                                holder.mTvNumber.setText(numList.get(position));
                            }else{
                                Tools.snack(holder.mIvAddNumber,context.getResources().getString(R.string.noEnoughStock));
                            }
                        }

                    } catch (Exception e) {

                    }
                }else{
                    Tools.snack(holder.mIvAddNumber,context.getResources().getString(R.string.noEnoughStock));
                }
            }
        });
        viewHolder.mIvReduceNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrementing stops at zero. From "1" the count becomes "0" and updateTotal runs
                // again, so the totals drop that size.
                if (Integer.parseInt(numList.get(position)) > 0) {
                    int number = Integer.parseInt(numList.get(position)) - 1;
                    numList.set(position, number+"");
                    everNumList.set(pos, numList);
                    GoodsDetailActivity.updateTotal(everNumList);
                    holder.mTvNumber.setText(numList.get(position));
                }
            }
        });
        return convertView;
    }
    class ViewHolder{
        TextView mTvSize;
        ImageView mIvAddNumber;
        TextView mTvNumber;
        ImageView mIvReduceNumber;
        TextView mTvStockDetail;
        TextView mTvStock;
    }
}
