/*
 * Shows one list row per order, with its time, total price, status and a grid of its products, and
 * sets up to four action buttons whose labels, visibility and targets depend on the order status,
 * pay state and return flag. getView picks the buttons for each row. A click either opens another
 * screen with an order id, express data or price, or builds a parameter map and passes it to
 * editOrder or confirmOrder. Those two post the map with OkHttpUtils and, when the reply state is
 * "1", remove that order from the shared list and refresh. Tapping a product cell fills in each
 * product's goods list before the whole order is sent as a Parcelable to the detail screen.
 */
package com.zalmelor.gjegou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.zalmelor.gjegou.main.PayNowActivity;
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

public class AllOrderAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference from the constructor; editOrder and confirmOrder remove
     * entries from it, and click listeners read it by position when the click happens, not when
     * the row was bound.
     */
    private List<NoPayReturn.ReturnDataBean> list;
    /**
     * Set only by a product-grid click, to the clicked order's product list, and then stored back
     * on returnDataBean before that order is parcelled.
     */
    private List<NoPayReturn.ReturnDataBean.ProductInfoBean> pList;
    private Activity context;
    /**
     * Passed unchanged to each row's MyOrderPictureAdapter; nothing else in this class reads it.
     */
    private String sign;
    /**
     * Set only by a product-grid click to the order being opened; it holds the last order opened,
     * not any row's current order.
     */
    private NoPayReturn.ReturnDataBean returnDataBean;

    /**
     * Stores the list without copying it, so removals made here also change the caller's list.
     */
    public AllOrderAdapter(List<NoPayReturn.ReturnDataBean> list, Activity context,
                             String sign) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row. A recycled row reuses the holder
        // kept in its tag, so every visibility, label and listener below must be set again on each
        // bind, or the previous order's state would carry over.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.myordernopayitem, parent, false);
            viewHolder.mTvOrderTimeDetail = (TextView) convertView.findViewById(R.id.tv_orderTimeDetail);

            viewHolder.mTvOrderState = (TextView) convertView.findViewById(R.id.tv_orderState);
            viewHolder.mGvOrder = (UnScrollGridView) convertView.findViewById(R.id.gv_order);
            viewHolder.mTvRealPayDetail = (TextView) convertView.findViewById(R.id.tv_realPayDetail);
            viewHolder.mTvToCancel = (TextView) convertView.findViewById(R.id.tv_toCancel);
            viewHolder.mTvToEvaluate = (TextView) convertView.findViewById(R.id.tv_toEvaluate);
            viewHolder.mTvToPay = (TextView) convertView.findViewById(R.id.tv_toPay);

            viewHolder.mTvTransport = (TextView) convertView.findViewById(R.id.tv_transport);
            viewHolder.mRl = (RelativeLayout) convertView.findViewById(R.id.rl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String time = list.get(position).getPost_time();
        viewHolder.mTvOrderTimeDetail.setText(time);
        String price = list.get(position).getTotal_price();
        // The total is shown as the server string behind the yuan sign, with no number formatting,
        // so "59.00" becomes "￥59.00".
        viewHolder.mTvRealPayDetail.setText("￥" + price);
        // One grid column per product, so an order with three products lays them out as a single
        // row of three cells.
        viewHolder.mGvOrder.setNumColumns(list.get(position).getProduct_info().size());
        // These values are final because the click listeners below capture them; they hold this
        // bind's values even if the list shifts later.
        final String status = list.get(position).getOrder_status();
        final String payState = list.get(position).getPay_status();
        final String id = list.get(position).getId();
        viewHolder.mTvOrderState.setText(status);
        String isReturn = list.get(position).getIs_return();
        // Both stay null unless the try block below reads them. A null return status throws at its
        // toString and leaves both null; a null refusal reason leaves only refuseReason null.
        String returnStatus = null;
        String refuseReason = null;
        final String express = list.get(position).getExpress_company();
        final String expressNo = list.get(position).getExpress_no();
        // The tapped cell index is ignored: any cell opens the detail screen for the whole order
        // at this row's position.
        viewHolder.mGvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                returnDataBean = list.get(position);
                pList = list.get(position).getProduct_info();
                // For each product, turns each raw entry of getList into a MyGoods, reading index
                // 0 as colour and indexes 1 to 3 as size, number and price.
                for (int i = 0; i < list.get(position).getProduct_info().size(); i++) {
                    NoPayReturn.ReturnDataBean.ProductInfoBean product_info = list.get(position).getProduct_info().get(i);
                    List<NoPayReturn.ReturnDataBean.ProductInfoBean.MyGoods> goodsList = new ArrayList<>();
                    for (int j = 0; j < list.get(position).getProduct_info().get(i).getList().size(); j++) {
                        NoPayReturn.ReturnDataBean.ProductInfoBean.MyGoods myGoods = new NoPayReturn.ReturnDataBean.ProductInfoBean.MyGoods();
                        myGoods.setColor(list.get(position).getProduct_info().get(i).getList().get(j).get(0));
                        // An entry shorter than four values throws partway and the exception is
                        // swallowed, so a two-value entry, for example, keeps its colour and size
                        // and leaves number and price unset, but is still added.
                        try {
                            myGoods.setSize(list.get(position).getProduct_info().get(i).getList().get(j).get(1));
                            myGoods.setNumber(list.get(position).getProduct_info().get(i).getList().get(j).get(2));
                            myGoods.setPrice(list.get(position).getProduct_info().get(i).getList().get(j).get(3));
                        } catch (Exception e) {
                        }
                        goodsList.add(myGoods);
                        Log.i("myGoods", "aaa " + myGoods.getColor());
                        Log.i("myGoods", "aaa " + myGoods.getNumber());
                        Log.i("myGoods", "aaa " + myGoods.getSize());
                        Log.i("myGoods", "aaa " + myGoods.getPrice());

                    }
                    Log.i("myGoods", "aab " + goodsList.size());
                    product_info.setGoodsList(goodsList);
                    pList.set(i, product_info);
                    Log.i("myGoods", "aac " + pList.size());
                }
                // Storing pList on the order before parcelling means the detail screen gets each
                // product with its goods list already filled in.
                returnDataBean.setProduct_info(pList);
                //通过Intent跳转
                Intent intent = new Intent(context, ClothesOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the order under the key "order".
                bundle.putParcelable("order", returnDataBean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

        });
        try {
            returnStatus = list.get(position).getReturn_status().toString();
            refuseReason = list.get(position).getRefuse_reason().toString();
        } catch (Exception e) {

        }

        // Status and pay state are compared as literal server strings. Any other status (e.g.
        // 已取消) hides every button, so a reused row keeps none of the last order's actions.
        if (status.equals("已下单")) {
            viewHolder.mTvToEvaluate.setVisibility(View.INVISIBLE);
            viewHolder.mTvTransport.setVisibility(View.INVISIBLE);
            // An unpaid order with status "已下单" shows pay and cancel. A paid one shows no buttons,
            // since evaluate and transport were hidden just above and pay and cancel are hidden
            // here.
            if (payState.equals("已支付")) {
                viewHolder.mTvToPay.setVisibility(View.INVISIBLE);
                viewHolder.mTvToCancel.setVisibility(View.INVISIBLE);
            } else {

                viewHolder.mTvToPay.setVisibility(View.VISIBLE);
                viewHolder.mTvToCancel.setVisibility(View.VISIBLE);
                viewHolder.mTvToPay.setText("去支付");
                viewHolder.mTvToCancel.setText("取消订单");
                // Calls Encrypt.GetSaveToken before reading saveToken from the "save" preferences,
                // which falls back to an empty string. It then builds a cancel_order request for
                // the id captured at bind time.
                viewHolder.mTvToCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String memberId = Tools.getMemberId(ThisApplication.getInstance());
                        Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
                        String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
                        String saveToken = ThisApplication.getInstance().getSharedPreferences("save", Context.MODE_PRIVATE).getString("saveToken", "");
                        HashMap<String, String> map = new HashMap<>();
                        Encrypt.setMap(map, "ovapp", "order", "edit_order");
                        map.put("save_token", saveToken);
                        map.put("session_key", sessionKey);
                        map.put("type", "cancel_order");
                        map.put("order_id", id);
                        map.put("user_id", memberId);
                        Log.i("memberId", memberId);
                        // On success, editOrder removes this row, so position must still match the
                        // list index at click time.
                        AllOrderAdapter.this.editOrder(map, position);
                    }
                });
                viewHolder.mTvToPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the order id read at click time as orderNo, the displayed price
                        // string and the fixed sign "clothes". NEW_TASK with EXCLUDE_FROM_RECENTS
                        // keeps the pay screen out of the recent-tasks list.
                        Intent intent = new Intent(context, PayNowActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtra("orderNo", list.get(position).getId());
                        intent.putExtra("totalPrice", price);
                        intent.putExtra("sign", "clothes");
                        context.startActivity(intent);
                    }
                });

            }
        } else if (status.equals("已发货")) {
            // For shipped orders, the cancel button becomes "confirm receipt", handled by
            // confirmOrder below.
            viewHolder.mTvToCancel.setText("确认收货");
            // Shipped orders show the after-sale, confirm and transport buttons, and hide only
            // evaluate.
            viewHolder.mTvToEvaluate.setVisibility(View.INVISIBLE);
            viewHolder.mTvToPay.setVisibility(View.VISIBLE);
            viewHolder.mTvToCancel.setVisibility(View.VISIBLE);
            // Only the value "N" makes the button open RefundActivity. Any other value turns it
            // into a return-state label whose tap shows the refusal reason.
            if (isReturn.equals("N")) {
                viewHolder.mTvToPay.setText("申请售后");
                viewHolder.mTvToPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RefundActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtra("orderId", list.get(position).getId());
                        context.startActivity(intent);
                    }
                });
            } else {
                //已经申请过退货
                System.out.println("returnStatus   " + returnStatus);
                // Only the return status "处理中" gives the in-progress label. A null or any other
                // status shows the completed label.
                if (returnStatus != null && returnStatus.equals("处理中")) {
                    viewHolder.mTvToPay.setText("申请售后中");
                } else {
                    viewHolder.mTvToPay.setText("售后已完成");
                }
                // Copied into locals so the listener can capture them. A tap shows a snackbar on
                // the pay button with the refusal reason, or the text "null" when none was read.
                final String finalRefuseReason = refuseReason;
                ViewHolder holder = viewHolder;
                viewHolder.mTvToPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalRefuseReason != null) {
                            Tools.snack(holder.mTvToPay, finalRefuseReason);
                        } else {
                            Tools.snack(holder.mTvToPay, "null");
                        }
                    }
                });
            }
            // The order id is read from the list when the button is tapped and passed to
            // confirmOrder together with the bound position.
            viewHolder.mTvToCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AllOrderAdapter.this.confirmOrder(list.get(position).getId(), position);
                }
            });

            // The transport screen gets the express company and number captured at bind time, and
            // either may be null if the order has none.
            viewHolder.mTvTransport.setVisibility(View.VISIBLE);
            viewHolder.mTvTransport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TransportActivity.class);
                    intent.putExtra("express", express);
                    intent.putExtra("expressNo", expressNo);
                    context.startActivity(intent);
                }
            });
        } else if (status.equals("已完成")) {
            // Completed orders show all four buttons: evaluate, delete (reusing the cancel
            // button), after-sale and transport.
            viewHolder.mTvToEvaluate.setVisibility(View.VISIBLE);
            viewHolder.mTvToCancel.setText("删除订单");
            viewHolder.mTvToPay.setVisibility(View.VISIBLE);
            viewHolder.mTvToCancel.setVisibility(View.VISIBLE);
            viewHolder.mTvToEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first product's id is sent, so an order with several products is
                    // evaluated through that one id.
                    String goodsId = list.get(position).getProduct_info().get(0).getId();
                    Intent intent = new Intent(context.getApplicationContext(), EvaluateActivity.class);
                    intent.putExtra("goodsId", goodsId);
                    context.startActivity(intent);
                }
            });
            // Builds the same request as cancel but with type del_order. On success editOrder
            // drops the row from the list.
            viewHolder.mTvToCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String memberId = Tools.getMemberId(ThisApplication.getInstance());
                    Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
                    String sessionKey = Tools.getSessionKey(ThisApplication.getInstance());
                    String saveToken = ThisApplication.getInstance().getSharedPreferences("save", Context.MODE_PRIVATE).getString("saveToken", "");
                    HashMap<String, String> map = new HashMap<>();
                    Encrypt.setMap(map, "ovapp", "order", "edit_order");
                    map.put("save_token", saveToken);
                    map.put("session_key", sessionKey);
                    map.put("type", "del_order");
                    map.put("order_id", id);
                    map.put("user_id", memberId);
                    Log.i("memberId", memberId);
                    AllOrderAdapter.this.editOrder(map, position);
                }
            });

            // The same return-flag handling as for shipped orders: "N" opens RefundActivity, and
            // any other value shows the return state.
            if (isReturn.equals("N")) {
                viewHolder.mTvToPay.setText("申请售后");
                viewHolder.mTvToPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RefundActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtra("orderId", list.get(position).getId());
                        context.startActivity(intent);
                    }
                });
            } else {
                //已经申请过退货
                System.out.println("returnStatus   " + returnStatus);
                if (returnStatus != null && returnStatus.equals("处理中")) {
                    viewHolder.mTvToPay.setText("申请售后中");
                } else {
                    viewHolder.mTvToPay.setText("售后已完成");
                }
                final String finalRefuseReason = refuseReason;
                ViewHolder holder = viewHolder;
                viewHolder.mTvToPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalRefuseReason != null) {
                            Tools.snack(holder.mTvToPay, finalRefuseReason);
                        } else {
                            Tools.snack(holder.mTvToPay, "null");
                        }
                    }
                });
            }
            //已完成的订单可以评价
            viewHolder.mTvToEvaluate.setVisibility(View.VISIBLE);
            viewHolder.mTvToEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String goodsId = list.get(position).getProduct_info().get(0).getId();
                    Intent intent = new Intent(context.getApplicationContext(), EvaluateActivity.class);
                    intent.putExtra("goodsId", goodsId);
                    context.startActivity(intent);
                }
            });
            viewHolder.mTvTransport.setVisibility(View.VISIBLE);
            viewHolder.mTvTransport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TransportActivity.class);
                    intent.putExtra("express", express);
                    intent.putExtra("expressNo", expressNo);
                    context.startActivity(intent);
                }
            });

        } else {
            viewHolder.mTvToEvaluate.setVisibility(View.INVISIBLE);
            viewHolder.mTvTransport.setVisibility(View.INVISIBLE);
            viewHolder.mTvToPay.setVisibility(View.INVISIBLE);
            viewHolder.mTvToCancel.setVisibility(View.INVISIBLE);
        }


        // A new picture adapter is made on every bind from the current order's products and sign,
        // so a recycled row never keeps the previous order's images.
        MyOrderPictureAdapter adapter = new MyOrderPictureAdapter(list.get(position).getProduct_info(), context, sign);
        viewHolder.mGvOrder.setAdapter(adapter);

        return convertView;
    }

    /**
     * Holds the row's views in the row's tag, so findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        TextView mTvOrderTimeDetail;

        TextView mTvOrderState;
        UnScrollGridView mGvOrder;
        TextView mTvRealPayDetail;
        TextView mTvToCancel, mTvToEvaluate, mTvToPay;

        RelativeLayout mRl;

        TextView mTvTransport;
    }

    /**
     * 提交订单操作，成功后从列表移除该项
     *
     * @param map 请求参数
     */
    private void editOrder(HashMap<String, String> map, final int pos) {
        // Posts an edit_order request built by the caller (cancel or delete). Network errors are
        // ignored, so the row stays. The order is taken now, as an earlier reply may shift the list.
        final NoPayReturn.ReturnDataBean bean = list.get(pos);
        // The post runs asynchronously with the parameters built by the caller, so the reply may
        // arrive after other rows have been removed or rebound.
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
                        Log.i("noPayResponse", response);
                        // Tools.judge reduces the reply to a state string, and only "1" counts as
                        // success. The return_data message is toasted whatever the state. A reply
                        // that is not JSON, or has no return_data, only prints the JSONException.
                        String state = Tools.judge(response, context);
                        assert state != null;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String return_data = jsonObject.getString("return_data");
                            Tools.toast(return_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (state.equals("1")) {
                            // Removes the order itself, then refreshes so the remaining rows
                            // rebind with their shifted positions.
                            list.remove(bean);
                            notifyDataSetChanged();
                        }

                    }


                });
    }

    /**
     * 确认收货，成功后从列表移除该项
     */
    private void confirmOrder(String orderId, final int pos) {
        // Sends edit_order with type confirm_order for the given order. On success the row is
        // removed, as in editOrder.
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        // The token call and the preferences read use the activity context here, while the member
        // id still comes from the application instance.
        Encrypt.GetSaveToken(memberId, context);
        String sessionKey = Tools.getSessionKey(context);
        String saveToken = context.getSharedPreferences("save", Context.MODE_PRIVATE).getString("saveToken", "");
        HashMap<String, String> map = new HashMap<>();
        // The order object is taken when the request is sent, so the later removal targets that
        // order even if earlier replies have shifted positions.
        final NoPayReturn.ReturnDataBean bean = list.get(pos);
        Encrypt.setMap(map, "ovapp", "order", "edit_order");
        map.put("save_token", saveToken);
        map.put("session_key", sessionKey);
        map.put("type", "confirm_order");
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
                        Log.i("noPayResponse", response);
                        String state = Tools.judge(response, context);
                        assert state != null;
                        // The list is refreshed once before the reply is parsed and again after a
                        // successful removal.
                        notifyDataSetChanged();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String return_data = jsonObject.getString("return_data");
                            Tools.toast(return_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On state "1" the confirmed order leaves this list, and the remaining
                        // rows rebind at their shifted positions.
                        if (state.equals("1")) {
                            list.remove(bean);
                            notifyDataSetChanged();
                        }

                    }


                });
    }

}
