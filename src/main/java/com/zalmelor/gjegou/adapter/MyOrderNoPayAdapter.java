/*
 * Binds the unpaid clothes orders shown by NoPayFragment: post time, total price, status and a
 * grid of product pictures. Tapping the grid rebuilds each product's goods list from its raw rows
 * and opens ClothesOrderDetailActivity with the order as a Parcelable. The cancel button posts
 * cancel_order through cancelOrder, which removes the order from the list on success. The pay
 * button opens PayNowActivity tagged "clothes". Activity-level calls go through
 * fragment.getActivity() each time they run.
 */
package com.zalmelor.gjegou.adapter;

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
import com.zalmelor.gjegou.main.PayNowActivity;
import com.zalmelor.gjegou.mine.ClothesOrderDetailActivity;
import com.zalmelor.gjegou.mine.orderfragment.NoPayFragment;
import com.zalmelor.gjegou.tools.Command;
import com.zalmelor.gjegou.tools.Encrypt;
import com.zalmelor.gjegou.tools.Tools;
import com.zalmelor.gjegou.view.UnScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderNoPayAdapter extends BaseAdapter {

    /**
     * Scratch state that each grid click overwrites with the tapped order and its product list. It
     * is only read within that same click.
     */
    private NoPayReturn.ReturnDataBean returnDataBean;

    private List<NoPayReturn.ReturnDataBean.ProductInfoBean> pList;

    private NoPayFragment fragment;

    private List<NoPayReturn.ReturnDataBean> list;

    private String sign;

    /**
     * sign is handed to every row's MyOrderPictureAdapter. The list is kept as given, so
     * cancelOrder's removals also change the caller's list.
     */
    public MyOrderNoPayAdapter(List<NoPayReturn.ReturnDataBean> list, NoPayFragment fragment, String sign) {
        this.list = list;
        this.fragment = fragment;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflates with fragment.getActivity(), so the fragment must be attached to an
            // activity when rows are bound.
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.myordernopayitem, parent, false);

            viewHolder.mTvOrderTimeDetail = (TextView) convertView.findViewById(R.id.tv_orderTimeDetail);
            viewHolder.mTvOrderState = (TextView) convertView.findViewById(R.id.tv_orderState);
            viewHolder.mGvOrder = (UnScrollGridView) convertView.findViewById(R.id.gv_order);
            viewHolder.mTvRealPayDetail = (TextView) convertView.findViewById(R.id.tv_realPayDetail);
            viewHolder.mTvToCancel = (TextView) convertView.findViewById(R.id.tv_toCancel);
            viewHolder.mTvToPay = (TextView) convertView.findViewById(R.id.tv_toPay);
            viewHolder.mRl = (RelativeLayout) convertView.findViewById(R.id.rl);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String time = list.get(position).getPost_time();
        viewHolder.mTvOrderTimeDetail.setText(time);

        final String price = list.get(position).getTotal_price();
        viewHolder.mTvRealPayDetail.setText("￥" + price);

        // One column per product with no cap, so an order with 6 products puts all 6 pictures on
        // one line.
        viewHolder.mGvOrder.setNumColumns(list.get(position).getProduct_info().size());
        MyOrderPictureAdapter adapter = new MyOrderPictureAdapter(list.get(position).getProduct_info(), fragment.getActivity(), sign);

        viewHolder.mGvOrder.setAdapter(adapter);
        // The listener is replaced on each bind and captures this bind's position. It reads the
        // order from list again when tapped.
        viewHolder.mGvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                returnDataBean = list.get(position);
                pList = list.get(position).getProduct_info();
                // Each product's raw rows are lists of strings read by index: 0 is the color, 1
                // the size, 2 the number and 3 the price. Every row therefore needs at least four
                // entries, or get throws.
                for (int j = 0; j < list.get(position).getProduct_info().size(); j++) {
                    NoPayReturn.ReturnDataBean.ProductInfoBean product = list.get(position).getProduct_info().get(j);
                    // A fresh goods list is made for every product on each tap, so repeated taps
                    // replace the goods list rather than add to it.
                    List<NoPayReturn.ReturnDataBean.ProductInfoBean.MyGoods> goodsList = new ArrayList<>();
                    for (int k = 0; k < list.get(position).getProduct_info().get(j).getList().size(); k++) {
                        NoPayReturn.ReturnDataBean.ProductInfoBean.MyGoods myGoods = new NoPayReturn.ReturnDataBean.ProductInfoBean.MyGoods();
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
                    product.setGoodsList(goodsList);
                    pList.set(j, product);
                    Log.i("myGoods", "aac " + pList.size());
                }
                returnDataBean.setProduct_info(pList);

                Intent intent = new Intent(fragment.getActivity(), ClothesOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The order travels under key "order" with the rebuilt goods lists attached to its
                // products.
                bundle.putParcelable("order", returnDataBean);
                intent.putExtras(bundle);

                fragment.getActivity().startActivity(intent);
            }
        });
        viewHolder.mTvToCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index at bind time. cancelOrder fixes the order object at that
                // index before sending.
                cancelOrder(list.get(position).getId(), position);
            }
        });
        viewHolder.mTvToPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(fragment.getActivity(), PayNowActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("orderNo", list.get(position).getId());
                intent.putExtra("totalPrice", price);
                // "clothes" tells PayNowActivity this is a clothes order. MarketShopOrderAdapter
                // sends "market" for the same extras.
                intent.putExtra("sign", "clothes");
                fragment.getActivity().startActivity(intent);
            }
        });
        // The status is only displayed here. Unlike the market adapter, it does not change which
        // buttons show.
        final String status = list.get(position).getOrder_status();
        viewHolder.mTvOrderState.setText(status);

        return convertView;
    }


    private class ViewHolder {
        TextView mTvOrderTimeDetail;

        TextView mTvOrderState;

        UnScrollGridView mGvOrder;

        TextView mTvRealPayDetail;

        TextView mTvToCancel;

        TextView mTvToPay;

        private RelativeLayout mRl;
    }

    /**
     * Sends cancel_order for order id. On state "1" it removes the order of row pos, taken at the
     * click, wherever earlier removals have moved it.
     */
    private void cancelOrder(String id, final int pos) {
        // Fixed before the request so the success callback removes this exact object, even if the
        // list has changed since.
        final NoPayReturn.ReturnDataBean bean = list.get(pos);
        // The member id comes from the application instance, while the token, session key and
        // preferences come from the fragment's activity.
        String memberId = Tools.getMemberId(ThisApplication.getInstance());
        Encrypt.GetSaveToken(memberId, fragment.getActivity());
        String session_key = Tools.getSessionKey(fragment.getActivity());

        SharedPreferences s = fragment.getActivity().getSharedPreferences("save", Context.MODE_PRIVATE);
        String save = s.getString("saveToken", "");
        HashMap<String, String> map = new HashMap<String, String>();
        Encrypt.setMap(map, "ovapp", "order", "edit_order");
        map.put("save_token", save);
        map.put("session_key", session_key);
        map.put("type", "cancel_order");
        map.put("order_id", id);
        map.put("user_id", memberId);
        Log.i("memberId", memberId);

        // Posts the form to Command.TestUrl asynchronously. Errors reach the empty onError and
        // leave the list unchanged.
        PostFormBuilder post = OkHttpUtils.post().url(Command.TestUrl);
        post.params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                Log.i("noPayResponse", response);
                // Tools.judge takes the activity here, where the market adapter uses
                // judgeNoContext. Only a returned "1" removes the row.
                String state = Tools.judge(response, fragment.getActivity());
                assert state != null;
                try {
                    // The server's return_data message is toasted whatever the state. A response
                    // that cannot be parsed only prints a stack trace before the state check.
                    JSONObject jsonObject = new JSONObject(response);
                    String s = jsonObject.getString("return_data");
                    Tools.toast(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (state.equals("1")) {
                    list.remove(bean);
                    notifyDataSetChanged();
                }
            }
        });
    }
}
