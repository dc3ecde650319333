/*
 * Binds a list of market orders to rows that show the post time, status, total price, a grid of
 * product pictures and up to two action buttons. The order status and pay status decide which
 * buttons appear. Cancel, confirm-receipt and delete all build an edit_order form and go through
 * editOrder. On success, editOrder removes the order from the adapter's list and redraws. The pay
 * button instead opens PayNowActivity tagged "market". The adapter keeps the list object it was
 * given, so removals also change the caller's list.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.ThisApplication;
import com.zalmelor.gjegou.bean.MarketOrderBean;
import com.zalmelor.gjegou.main.PayNowActivity;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.UnScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketShopOrderAdapter extends BaseAdapter {
    /**
     * Set once in the constructor from ThisApplication.getInstance(). It is used to inflate rows,
     * to build the picture adapters and to start PayNowActivity.
     */
    private Context context;

    /**
     * The list passed in, not a copy. editOrder removes entries from it, and getCount reads its
     * current size, so the row count drops after a successful edit.
     */
    private List<MarketOrderBean.ReturnDataBean> list;

    public MarketShopOrderAdapter(List<MarketOrderBean.ReturnDataBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The first inflation looks up the six views once and keeps them in the row's tag. A
        // recycled row reuses them, so every view below must be set on each bind, or it would
        // still show the previous order's values.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.marketorderitem, parent, false);

            viewHolder.mTvOrderTimeDetail = (TextView) convertView.findViewById(R.id.tv_orderTimeDetail);
            viewHolder.mTvOrderState = (TextView) convertView.findViewById(R.id.tv_orderState);
            viewHolder.mGvOrder = (UnScrollGridView) convertView.findViewById(R.id.gv_order);
            viewHolder.mTvRealPayDetail = (TextView) convertView.findViewById(R.id.tv_realPayDetail);
            viewHolder.mTvToCancel = (TextView) convertView.findViewById(R.id.tv_toCancel);
            viewHolder.mTvToPay = (TextView) convertView.findViewById(R.id.tv_toPay);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Read again on every bind, so a row always reflects the order now at this position.
        // status both fills the label and picks the buttons below.
        final String time = list.get(position).getPost_time();
        final String status = list.get(position).getOrder_status();
        final String price = list.get(position).getTotal_price();
        viewHolder.mTvOrderTimeDetail.setText(time);
        viewHolder.mTvOrderState.setText(status);
        // The price string is shown as given after a "￥" sign, for example "25.00" becomes
        // "￥25.00".
        viewHolder.mTvRealPayDetail.setText("￥" + price);

        String payState = list.get(position).getPay_status();
        // Captured as final so the cancel listener below sends the id of the order bound here, not
        // whatever is at this position when it is clicked.
        final String id = list.get(position).getId();
        // Order status and pay status are compared as exact server strings. A status matching none
        // of the branches hides both buttons, so a recycled row keeps none of its last actions.
        if (status.equals("已下单")) {
            // An order with status "已下单" and pay status "已支付" shows no buttons. Any other pay
            // status shows both pay and cancel.
            if (payState.equals("已支付")) {
                viewHolder.mTvToPay.setVisibility(View.INVISIBLE);
                viewHolder.mTvToCancel.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.mTvToPay.setVisibility(View.VISIBLE);
                viewHolder.mTvToCancel.setVisibility(View.VISIBLE);
                viewHolder.mTvToPay.setText("去支付");
                viewHolder.mTvToCancel.setText("取消订单");
                // The form starts with the base fields Encrypt.setMap fills for
                // ovapp/order/edit_order. The "saveToken" preference is read right after
                // Encrypt.GetSaveToken runs for the same member id, then the session key, action
                // type, order id and user id are added.
                viewHolder.mTvToCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String memberId = Tools.getMemberId(ThisApplication.getInstance());
                        Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
                        String session_key = Tools.getSessionKey(ThisApplication.getInstance());

                        SharedPreferences s = ThisApplication.getInstance().getSharedPreferences("save", Context.MODE_PRIVATE);
                        String save = s.getString("saveToken", "");
                        HashMap<String, String> map = new HashMap<String, String>();
                        Encrypt.setMap(map, "ovapp", "order", "edit_order");
                        map.put("save_token", save);
                        map.put("session_key", session_key);
                        map.put("type", "cancel_order");
                        map.put("order_id", id);
                        map.put("user_id", memberId);
                        Log.i("memberId", memberId);

                        // position is the index at bind time. On success its order is removed from
                        // list.
                        editOrder(map, position);

                    }
                });
                // Unlike the cancel path, this reads the order id from list at click time through
                // position. The price is the string captured at bind. sign "market" goes with the
                // intent, while MyOrderNoPayAdapter sends "clothes".
                viewHolder.mTvToPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, PayNowActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the
                        // context from ThisApplication, which Android requires when that context
                        // is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intent.putExtra("orderNo", list.get(position).getId());
                        intent.putExtra("totalPrice", price);
                        intent.putExtra("sign", "market");
                        context.startActivity(intent);
                    }
                });
            }

        } else if (status.equals("已发货")) {
            // A shipped order shows only the left button, relabelled, and its click sends type
            // "confirm_order" with the same form fields as cancel.
            viewHolder.mTvToCancel.setVisibility(View.VISIBLE);
            viewHolder.mTvToPay.setVisibility(View.INVISIBLE);
            viewHolder.mTvToCancel.setText("确认收货");
            viewHolder.mTvToCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String memberId = Tools.getMemberId(ThisApplication.getInstance());
                    Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
                    String session_key = Tools.getSessionKey(ThisApplication.getInstance());

                    SharedPreferences s = ThisApplication.getInstance().getSharedPreferences("save", Context.MODE_PRIVATE);
                    String save = s.getString("saveToken", "");
                    HashMap<String, String> map = new HashMap<String, String>();
                    Encrypt.setMap(map, "ovapp", "order", "edit_order");
                    map.put("save_token", save);
                    map.put("session_key", session_key);
                    map.put("type", "confirm_order");
                    map.put("order_id", id);
                    map.put("user_id", memberId);
                    Log.i("memberId", memberId);

                    editOrder(map, position);
                }
            });
        } else if (status.equals("已完成")) {
            // A finished order shows only the left button, relabelled, and its click sends type
            // "del_order". A success removes the row like the other actions do.
            viewHolder.mTvToCancel.setVisibility(View.VISIBLE);
            viewHolder.mTvToPay.setVisibility(View.INVISIBLE);
            viewHolder.mTvToCancel.setText("删除订单");
            viewHolder.mTvToCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String memberId = Tools.getMemberId(ThisApplication.getInstance());
                    Encrypt.GetSaveToken(memberId, ThisApplication.getInstance());
                    String session_key = Tools.getSessionKey(ThisApplication.getInstance());

                    SharedPreferences s = ThisApplication.getInstance().getSharedPreferences("save", Context.MODE_PRIVATE);
                    String save = s.getString("saveToken", "");
                    HashMap<String, String> map = new HashMap<String, String>();
                    Encrypt.setMap(map, "ovapp", "order", "edit_order");
                    map.put("save_token", save);
                    map.put("session_key", session_key);
                    map.put("type", "del_order");
                    map.put("order_id", id);
                    map.put("user_id", memberId);
                    Log.i("memberId", memberId);

                    editOrder(map, position);

                }
            });
        } else {
            viewHolder.mTvToPay.setVisibility(View.INVISIBLE);
            viewHolder.mTvToCancel.setVisibility(View.INVISIBLE);
        }

        // Picks the grid width from the product count. Fewer than five products give one column
        // per product, for example 3 products give 3 columns. Five or more are capped at 4
        // columns, so 7 products lay out as 4 and 3.
        if (list.get(position).getProduct_info().size() < 5) {
            viewHolder.mGvOrder.setNumColumns(list.get(position).getProduct_info().size());
        } else {
            viewHolder.mGvOrder.setNumColumns(4);
        }
        System.out.println("  " + position + " " + list.get(position).getProduct_info().size());
        // A new picture adapter is made on every bind, over this order's product list.
        MarketPictureAdapter adapter = new MarketPictureAdapter(list.get(position).getProduct_info(), context);
        viewHolder.mGvOrder.setAdapter(adapter);

        return convertView;
    }


    /**
     * Holds the row's views, stored in the row's tag so getView can reuse them.
     */
    private class ViewHolder {
        TextView mTvOrderTimeDetail;

        TextView mTvOrderState;

        UnScrollGridView mGvOrder;

        TextView mTvRealPayDetail;

        TextView mTvToCancel;

        TextView mTvToPay;
    }

    /**
     * Posts the edit-order form. On a state of "1" it removes the order of row pos and refreshes.
     * Errors are ignored.
     */
    private void editOrder(HashMap<String, String> map, final int pos) {
        // The order object is fixed before the request so the callback removes by object rather
        // than by an index that may have moved.
        final MarketOrderBean.ReturnDataBean bean = list.get(pos);
        // Posts the map as form fields to Command.TestUrl. The request runs asynchronously and its
        // outcome only arrives in the callback below.
        PostFormBuilder post = OkHttpUtils.post().url(Command.TestUrl);
        post.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("noPayResponse", response);
                // Tools.judgeNoContext extracts the state from the raw response, and only "1"
                // counts as success below.
                String state = Tools.judgeNoContext(response);
                assert state != null;
                try {
                    // The server's return_data text is toasted whatever the state. If the response
                    // is not JSON or lacks that key, only a stack trace is printed and the state
                    // check still runs.
                    JSONObject jsonObject = new JSONObject(response);
                    String s = jsonObject.getString("return_data");
                    Tools.toast(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (state.equals("1")) {
                    // The order taken at the click is removed, even if another removal has
                    // shifted the list since.
                    list.remove(bean);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
