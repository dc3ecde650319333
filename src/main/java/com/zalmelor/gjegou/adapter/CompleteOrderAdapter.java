/*
 * Binds each completed order in a list to a row showing its time, total paid, status and a grid of
 * its products, and wires the row's buttons to the next screens. getView fills a recycled row
 * through ViewHolder, then sets fresh click listeners on every bind so they capture the current
 * position. A grid tap rebuilds the order's goods and parcels the order to the detail screen, and
 * the after-sale, evaluate and logistics buttons start their activities. The delete button calls
 * deleteOrder, which posts a request and, when the server reports success, removes that order from
 * the list and refreshes the adapter.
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
import com.zalmelor.gjegou.bean.NoPayReturn.ReturnDataBean;
import com.zalmelor.gjegou.mine.ClothesOrderDetailActivity;
import com.zalmelor.gjegou.mine.EvaluateActivity;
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

public class CompleteOrderAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference: deleteOrder removes entries from this same list object, so
     * the caller's list shrinks too.
     */
    private List<ReturnDataBean> list;
    private Activity context;
    /**
     * pList and returnDataBean are scratch fields shared by every row; each grid tap overwrites
     * them with the tapped order before parcelling it.
     */
    private List<ReturnDataBean.ProductInfoBean> pList;
    private ReturnDataBean returnDataBean;
    /**
     * Not used here except to be handed unchanged to each row's MyOrderPictureAdapter.
     */
    private String sign;

    public CompleteOrderAdapter(List<ReturnDataBean> list, Activity context, String sign) {
        super();
        this.list = list;
        this.context = context;
        this.sign = sign;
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
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is offered; its child views are looked up
        // once and cached in the tag, so reused rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.myordernopayitem, parent, false);
            viewHolder.mTvOrderTimeDetail = (TextView) convertView.findViewById(R.id.tv_orderTimeDetail);
            viewHolder.mTvOrderState = (TextView) convertView.findViewById(R.id.tv_orderState);
            viewHolder.mGvOrder = (UnScrollGridView) convertView.findViewById(R.id.gv_order);
            viewHolder.mTvRealPayDetail = (TextView) convertView.findViewById(R.id.tv_realPayDetail);
            viewHolder.mTvToCancel = (TextView) convertView.findViewById(R.id.tv_toCancel);
            viewHolder.mTvToPay = (TextView) convertView.findViewById(R.id.tv_toPay);
            viewHolder.mTvToEvaluate = (TextView) convertView.findViewById(R.id.tv_toEvaluate);
            viewHolder.mTvTransport = (TextView) convertView.findViewById(R.id.tv_transport);
            viewHolder.mRl = (RelativeLayout) convertView.findViewById(R.id.rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置下单时间
        String time = list.get(position).getPost_time();
        viewHolder.mTvOrderTimeDetail.setText(time);
        //支付金额
        String price = list.get(position).getTotal_price();
        viewHolder.mTvRealPayDetail.setText("￥" + price);
        //订单状态
        String status = list.get(position).getOrder_status();
        viewHolder.mTvOrderState.setText(status);
        // Any cell of the grid opens the whole order, because the handler reads the row's position
        // and ignores the tapped cell's position1.
        viewHolder.mGvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                returnDataBean = list.get(position);
                pList = list.get(position).getProduct_info();
                // Each product's getList() holds rows of strings in a fixed order: index 0 colour,
                // 1 size, 2 number, 3 price. Every row becomes one MyGoods, so a product with two
                // rows gets a goodsList of size 2, and each row needs at least four entries.
                for (int j = 0; j < list.get(position).getProduct_info().size(); j++) {
                    ReturnDataBean.ProductInfoBean product = list.get(position).getProduct_info().get(j);
                    List<ReturnDataBean.ProductInfoBean.MyGoods> goodsList = new ArrayList<>();
                    for (int k = 0; k < list.get(position).getProduct_info().get(j).getList().size(); k++) {
                        ReturnDataBean.ProductInfoBean.MyGoods myGoods = new ReturnDataBean.ProductInfoBean.MyGoods();
                        myGoods.setColor(list.get(position).getProduct_info().get(j).getList().get(k).get(0));
                        myGoods.setSize(list.get(position).getProduct_info().get(j).getList().get(k).get(1));
                        myGoods.setNumber(list.get(position).getProduct_info().get(j).getList().get(k).get(2));
                        myGoods.setPrice(list.get(position).getProduct_info().get(j).getList().get(k).get(3));
                        goodsList.add(myGoods);
                        Log.i("myGoods", "aaa " + myGoods.getColor());
                        Log.i("myGoods", "aaa " + myGoods.getNumber());
                        Log.i("myGoods", "aaa " + myGoods.getSize());
                        Log.i("myGoods", "aaa " + myGoods.getPrice());
                    }
                    Log.i("myGoods", "aab " + goodsList.size());
                    // The goods list is attached to the product before the order is parcelled, so
                    // the detail screen receives the decoded colour, size, number and price.
                    product.setGoodsList(goodsList);
                    pList.set(j, product);
                    Log.i("myGoods", "aac " + pList.size());
                }
                returnDataBean.setProduct_info(pList);
                Intent intent = new Intent(context, ClothesOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The whole order travels as a Parcelable under the key "order".
                bundle.putParcelable("order", returnDataBean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        //删除订单按钮
        viewHolder.mTvToCancel.setVisibility(View.VISIBLE);
        viewHolder.mTvToCancel.setText("删除订单");
        //售后状态
        final String isReturn = list.get(position).getIs_return();
        String returnStatus = null;
        String refuseReason = null;
        final String express = list.get(position).getExpress_company();
        final String expressNo = list.get(position).getExpress_no();
        // Either getter can return null, and toString then throws; the catch leaves the value
        // null. If getReturn_status fails, refuseReason is never read and stays null as well.
        try {
            returnStatus = list.get(position).getReturn_status().toString();
            refuseReason = list.get(position).getRefuse_reason().toString();
        } catch (Exception e) {
        }
        final String finalRefuseReason = refuseReason;
        // An is_return of "N" offers a new after-sale request for this order id. Any other value
        // shows progress, with the in-progress label only when returnStatus equals "处理中", and a
        // tap shows the refuse reason, or the text "null" when none was read.
        if (isReturn.equals("N")) {
            viewHolder.mTvToPay.setText("申请售后");
            viewHolder.mTvToPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RefundActivity.class);
                    // The refund screen may start in a separate task and is kept out of the
                    // recent-apps list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    intent.putExtra("orderId", list.get(position).getId());
                    context.startActivity(intent);
                }
            });
        } else {
            System.out.println("returnStatus" + "   " + returnStatus);
            if (returnStatus != null && returnStatus.equals("处理中")) {
                viewHolder.mTvToPay.setText("申请售后中");
            } else {
                viewHolder.mTvToPay.setText("售后已完成");
            }
            // A final copy is needed because an anonymous class can capture only effectively final
            // locals, and viewHolder is assigned twice.
            final ViewHolder finalViewHolder = viewHolder;
            viewHolder.mTvToPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalRefuseReason != null) {
                        Tools.snack(finalViewHolder.mTvToPay, finalRefuseReason);
                    } else {
                        Tools.snack(finalViewHolder.mTvToPay, "null");
                    }
                }
            });
        }


        viewHolder.mTvToEvaluate.setVisibility(View.VISIBLE);
        viewHolder.mTvToEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first product's id is sent, so evaluation opens for that product even
                // when the order holds several; product_info must not be empty.
                String goodsId = list.get(position).getProduct_info().get(0).getId();
                Intent intent = new Intent(context.getApplicationContext(), EvaluateActivity.class);
                intent.putExtra("goodsId", goodsId);
                context.startActivity(intent);
            }
        });

        // One grid column per product; for example, three products give three columns in a single
        // row.
        int number = list.get(position).getProduct_info().size();
        viewHolder.mGvOrder.setNumColumns(number);
        // A new picture adapter is made on every bind, since the grid may belong to a recycled row
        // that showed another order.
        MyOrderPictureAdapter adapter = new MyOrderPictureAdapter(list.get(position).getProduct_info(), context, sign);
        viewHolder.mGvOrder.setAdapter(adapter);
        viewHolder.mTvToCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order id is read at click time from the row's position, while deleteOrder
                // keeps the bean itself for the later removal.
                String orderId = list.get(position).getId();
                deleteOrder(orderId, position);
            }
        });
        //物流信息
        viewHolder.mTvTransport.setVisibility(View.VISIBLE);
        viewHolder.mTvTransport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TransportActivity.class);
                intent.putExtra("express",express);
                intent.putExtra("expressNo",expressNo);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Sends the delete request for one order and, on success, removes the order at pos from the
     * list.
     */
    private void deleteOrder(String orderId, final int pos) {
        // The request is built from the member id, the session key and whatever token is stored
        // under "saveToken" in the "save" preferences (empty string if absent), after
        // Encrypt.GetSaveToken is asked to refresh it.
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId, context);//刷新token
        String session = Tools.getSessionKey(context);
        SharedPreferences pre1 = context.getSharedPreferences("save", Context.MODE_PRIVATE);
        String save = pre1.getString("saveToken", "");
        HashMap<String, String> map = new HashMap<>();
        final ReturnDataBean bean = list.get(pos);
        // Encrypt.setMap fills the common fields for the ovapp/order/edit_order call, and type
        // "del_order" selects deletion.
        Encrypt.setMap(map, "ovapp", "order", "edit_order");
        map.put("save_token", save);
        map.put("session_key", session);
        map.put("type", "del_order");
        map.put("order_id", orderId);
        map.put("user_id", memberId);
        Log.i("memberId", memberId);
        OkHttpUtils.post()
                .url(Command.TestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        //json解析
                        Log.i("noPayResponse", response);
                        // Tools.judge yields the status string that is compared with "1". The
                        // toast shows the server's return_data text whatever the status, and a
                        // reply without that field only logs the JSON error.
                        String state = Tools.judge(response,context);
                        assert state != null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String str = jsonObject.getString("return_data");
                            Tools.toast(str);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The order taken at the click is removed, even if an earlier reply has
                        // shifted the list since.
                        if (state.equals("1")) {
                            list.remove(bean);
                            // This makes the list rebind, with getCount one smaller.
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Holds the views of one row, found once at inflation and kept as the row's tag.
     */
    private class ViewHolder {
        TextView mTvOrderTimeDetail,//下单时间
                mTvOrderState;
        UnScrollGridView mGvOrder;
        TextView mTvRealPayDetail,//实付款
                mTvToCancel,//删除订单
                mTvToPay,
                mTvToEvaluate,
                mTvTransport;
        private RelativeLayout mRl;
    }
}
