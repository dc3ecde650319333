/*
 * Shows the orders awaiting receipt in a list, one row per ReturnDataBean, with buttons to confirm
 * receipt, request or view after-sales service, and track the shipment. getView fills each
 * recycled row and attaches click listeners that capture the row position. Tapping a product image
 * turns each product's raw list entries into MyGoods objects and sends the order as a Parcelable
 * to ClothesOrderDetailActivity. Confirming receipt goes through confirmOrder, which posts an
 * edit_order request and removes the order from the shared list when the server answers "1". The
 * list belongs to the caller and is changed in place, while returnDataBean and pList are
 * overwritten on every image tap.
 */
package com.zalmelor.gjegou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.bean.NoPayReturn;
import com.zalmelor.gjegou.mine.ClothesOrderDetailActivity;
import com.zalmelor.gjegou.mine.RefundActivity;
import com.zalmelor.gjegou.mine.TransportActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.UnScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NoTakeDeliveryAdapter extends BaseAdapter {

    /**
     * 待收货
     */
    private List<NoPayReturn.ReturnDataBean> list;
    /**
     * Holds whatever getProduct_info returned for the most recently tapped order; entries are
     * written back into it one by one before it is set on returnDataBean.
     */
    private List<NoPayReturn.ReturnDataBean.ProductInfoBean> pList;
    private Activity context;
    /**
     * Passed unchanged to every MyOrderPictureAdapter created in getView.
     */
    private String sign;
    /**
     * The order from the last image tap, the one that is parcelled into the detail intent.
     */
    private NoPayReturn.ReturnDataBean returnDataBean;

    public NoTakeDeliveryAdapter(List<NoPayReturn.ReturnDataBean> list, Activity context, String sign) {
        this.list = list;
        this.context = context;
        this.sign = sign;
    }


    @Override
    public int getCount() {
        // The row count follows the shared list directly, so removals in confirmOrder show up
        // after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when there is none to recycle; a recycled row reuses the holder
        // stored in its tag, so every field below must be set again on each bind.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.myordernopayitem, parent, false);
            holder.mTvOrderTimeDetail = (TextView) convertView.findViewById(R.id.tv_orderTimeDetail);
            holder.mTvOrderState = (TextView) convertView.findViewById(R.id.tv_orderState);
            holder.mGvOrder = (UnScrollGridView) convertView.findViewById(R.id.gv_order);
            holder.mTvRealPayDetail = (TextView) convertView.findViewById(R.id.tv_realPayDetail);
            holder.mTvToCancel = (TextView) convertView.findViewById(R.id.tv_toCancel);
            holder.mTvToPay = (TextView) convertView.findViewById(R.id.tv_toPay);
            holder.mTvTransport = (TextView) convertView.findViewById(R.id.tv_transport);
            holder.mRl = (RelativeLayout) convertView.findViewById(R.id.rl);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        //订单时间
        String time = list.get(position).getPost_time();
        holder.mTvOrderTimeDetail.setText(time);

        //实付款
        String realPay = list.get(position).getTotal_price();
        // The total is shown as delivered, with a yen sign in front, e.g. "128.00" becomes
        // "￥128.00".
        holder.mTvRealPayDetail.setText("￥" + realPay);

        //状态
        String state = list.get(position).getOrder_status();
        holder.mTvOrderState.setText(state);

        //确认收货
        holder.mTvToCancel.setText("确认收货");

        String isReturn = list.get(position).getIs_return();
        // Both values stay null unless the try block below reads them.
        String returnStatus = null;//售后状态
        String refuseReason = null;//拒绝原因
        final String express = list.get(position).getExpress_company();//快递名称
        final String expressNo = list.get(position).getExpress_no();//快递单号

        // The listener is replaced on every bind and captures this row's position, not the tapped
        // image's position1, so any tap opens the whole order.
        holder.mGvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                returnDataBean = list.get(position);
                pList = list.get(position).getProduct_info();
                // For product i, each raw entry of getList() is read by index as color, size,
                // number and price, so every entry needs at least four items, e.g.
                // ["red","M","2","59"] gives color red, size M, number 2, price 59.
                for (int i = 0; i < list.get(position).getProduct_info().size(); i++) {
                    NoPayReturn.ReturnDataBean.ProductInfoBean productInfoBean = list.get(position).getProduct_info().get(i);
                    List<NoPayReturn.ReturnDataBean.ProductInfoBean.MyGoods> myGoodsList = new ArrayList<>();
                    for (int a = 0; a < list.get(position).getProduct_info().get(i).getList().size(); a++) {
                        NoPayReturn.ReturnDataBean.ProductInfoBean.MyGoods myGoods = new NoPayReturn.ReturnDataBean.ProductInfoBean.MyGoods();
                        myGoods.setColor(list.get(position).getProduct_info().get(i).getList().get(a).get(0));
                        myGoods.setSize(list.get(position).getProduct_info().get(i).getList().get(a).get(1));
                        myGoods.setNumber(list.get(position).getProduct_info().get(i).getList().get(a).get(2));
                        myGoods.setPrice(list.get(position).getProduct_info().get(i).getList().get(a).get(3));
                        myGoodsList.add(myGoods);
                        Log.i("myGoods", "aaa " + myGoods.getColor());
                        Log.i("myGoods", "aaa " + myGoods.getNumber());
                        Log.i("myGoods", "aaa " + myGoods.getSize());
                        Log.i("myGoods", "aaa " + myGoods.getPrice());
                    }
                    Log.i("myGoods", "aab " + myGoodsList.size());
                    productInfoBean.setGoodsList(myGoodsList);
                    // Stores the same product object back at index i after its goods list has been
                    // attached.
                    pList.set(i, productInfoBean);
                    Log.i("myGoods", "aac " + pList.size());
                }
                returnDataBean.setProduct_info(pList);

                Intent intent = new Intent(context, ClothesOrderDetailActivity.class);
                Bundle b = new Bundle();
                // The detail screen reads the order under the key "order".
                b.putParcelable("order", returnDataBean);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });

        // If getReturn_status() is null, toString throws before the refuse reason is read, and the
        // empty catch leaves both values null.
        try {
            returnStatus = list.get(position).getReturn_status().toString();
            refuseReason = list.get(position).getRefuse_reason().toString();
        } catch (Exception e) {
        }
        // isReturn must be non-null; "N" offers a new after-sales request, and any other value
        // shows the state of an existing one.
        if (isReturn.equals("N")) {
            holder.mTvToPay.setText("申请售后");
            holder.mTvToPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 申请售后
                    Intent intent = new Intent(context, RefundActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    // RefundActivity receives only the order id under "orderId".
                    intent.putExtra("orderId", list.get(position).getId());
                    context.startActivity(intent);
                }
            });
        } else {
            System.out.println("returnStatus   " + returnStatus);
            // Only the status "处理中" (in progress) shows the pending label; any other value,
            // including null, shows the completed label.
            if (returnStatus != null && returnStatus.equals("处理中")) {
                holder.mTvToPay.setText("申请售后中");
            } else {
                holder.mTvToPay.setText("售后已完成");
            }
            // Final copies let the anonymous listener read values that were assigned more than
            // once above.
            final String finalRefuseReason = refuseReason;
            final ViewHolder holder1 = holder;
            holder.mTvToPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 查看售后

                    if (finalRefuseReason != null)
                        Tools.snack(holder1.mTvToPay, finalRefuseReason);
                    else
                        Tools.snack(holder1.mTvToPay, "null");

                }
            });
        }

        //图片
        holder.mGvOrder.setNumColumns(list.get(position).getProduct_info().size());
        // A new picture adapter is built on every bind from this order's product list.
        MyOrderPictureAdapter adapter = new MyOrderPictureAdapter(list.get(position).getProduct_info(), context, sign);
        holder.mGvOrder.setAdapter(adapter);


        holder.mTvToCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both the order id and the row position; confirmOrder uses the position
                // only to take the bean right away.
                confirmOrder(list.get(position).getId(), position);
            }
        });


        // Set to visible on every bind so the tracking button is shown in every row.
        holder.mTvTransport.setVisibility(View.VISIBLE);
        holder.mTvTransport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TransportActivity.class);

                // The express company and number were read when the row was bound, not when it is
                // clicked.
                intent.putExtra("express", express);
                intent.putExtra("expressNo", expressNo);

                context.startActivity(intent);
            }
        });

        return convertView;
    }


    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView mTvOrderTimeDetail, mTvOrderState;
        UnScrollGridView mGvOrder;
        TextView mTvRealPayDetail;
        TextView mTvToCancel, mTvToPay, mTvTransport;
        RelativeLayout mRl;
    }

    //获取接口
    private void confirmOrder(final String id, final int position) {

        // Sends a confirm-receipt request for one order. On server code "1" the order at position
        // is removed from the list.
        String memberId = Tools.getMemberId(ThisApplication.getInstance());

        // GetSaveToken is called before the "saveToken" entry is read from the "save" preferences;
        // an absent entry yields an empty string.
        Encrypt.GetSaveToken(memberId, context);
        String session_key = Tools.getSessionKey(context);
        SharedPreferences sp = context.getSharedPreferences("save", Context.MODE_PRIVATE);
        String saveToken = sp.getString("saveToken", "");
        HashMap<String, String> map = new HashMap();
        // The bean is taken now, while position still matches the clicked row, so a later reply
        // can remove it by object even after the list has shifted.
        final NoPayReturn.ReturnDataBean bean = list.get(position);

        Encrypt.setMap(map, "ovapp", "order", "edit_order");
        map.put("save_token", saveToken);
        map.put("session_key", session_key);
        map.put("type", "confirm_order");
        map.put("order_id", id);
        map.put("user_id", memberId);

        Log.i("memberId", memberId);

        // Posts to Command.TestUrl; onError is empty, so a failed request leaves the list
        // unchanged and shows nothing.
        OkHttpUtils.post().url(Command.TestUrl).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {


            }

            @Override
            public void onResponse(String response) {
                Log.i("noPayResponse", response);
                String code = Tools.judge(response, context);
                assert code != null;

                // Refreshes the rows before the reply is parsed, whatever the result code.
                notifyDataSetChanged();
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing "return_data" key throws a JSONException, which is logged, and the
                    // code check below still runs.
                    String returnData = object.getString("return_data");
                    Tools.toast(returnData);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only code "1" removes the order; any other code leaves it in the list after the
                // toast.
                if (code.equals("1")) {
                    // Removes the order taken at the click, wherever an earlier reply has moved it.
                    list.remove(bean);
                    notifyDataSetChanged();
                }

            }
        });

    }

}
