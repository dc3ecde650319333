/*
 * Lists the sizes of one goods option with a quantity stepper per row, working on the caller's
 * numList in place. Each change is stored back into slot pos of everNumList and passed whole to
 * GoodsDetailActivity2.updateTotal. The only cap on adding is the stock of that size; unlike
 * GoodsPopSizeAdapter, no seckill preference is checked.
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
import com.zalmelor.gjegou.main.GoodsDetailActivity2;
import com.zalmelor.gjegou.tools.Tools;

import java.util.List;

public class GoodsPopSizeAdapter2 extends BaseAdapter {
    private int number;
    private int totalNumber=0;
    private int totalPrice=0;
    private int price;
    private Context context;
    private List<String> list;
    /**
     * Quantity per size as decimal strings, index-aligned with list and stList and shared with the
     * caller.
     */
    private List<String> numList;
    /**
     * One quantity list per option group, with this adapter's numList held at index pos.
     */
    private List<List<String>> everNumList;
    private List<List<String>> stockList;
    /**
     * Stock per size as decimal strings, read again on every plus click.
     */
    private List<String> stList;
    private int pos;

    public GoodsPopSizeAdapter2(List<String> list, Context context, List<String> numList, int pos, List<List<String>> everNumList, List<List<String>> stockList, List<String> stList) {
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
        // Errors while filling the row are swallowed, leaving earlier setText results in place.
        try{
            viewHolder.mTvSize.setText(list.get(position));
            viewHolder.mTvNumber.setText(numList.get(position));
            number=Integer.parseInt(viewHolder.mTvNumber.getText().toString());
            viewHolder.mTvStockDetail.setText(stList.get(position));
        }catch (Exception e){}
        // Final copy that the listeners use to refresh this row's count.
        final ViewHolder holder=viewHolder;
        viewHolder.mIvAddNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int stockNum = Integer.parseInt(stList.get(position));
                if (stockNum > 0) {
                    try {
                        // New count is the current string plus one. With stock 2 and count 1 it
                        // becomes 2, and a further tap gives 3, which is refused.
                        int number=Integer.parseInt(numList.get(position))+1;
                        Log.d("this is goodscount",stockNum+"===="+number);
                        if (stockNum >= number) {
                            // numList is updated before being stored and totalled, so updateTotal
                            // sees the new count.
                            numList.set(position, number+"");
                            everNumList.set(pos, numList);
                            GoodsDetailActivity2.updateTotal(everNumList);
                            holder.mTvNumber.setText(numList.get(position));
                        }else{
                            Tools.snack(holder.mIvAddNumber,context.getResources().getString(R.string.noEnoughStock));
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
                // Counts never go below zero; at "0" the tap does nothing.
                if (Integer.parseInt(numList.get(position)) > 0) {
                    int number = Integer.parseInt(numList.get(position)) - 1;
                    numList.set(position, number+"");
                    everNumList.set(pos, numList);
                    GoodsDetailActivity2.updateTotal(everNumList);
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
