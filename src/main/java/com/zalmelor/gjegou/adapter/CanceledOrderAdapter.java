/*
 * Lists orders that can no longer be paid. Each row shows time, total price and status, hides the
 * pay button and turns the cancel button into a delete button. A row's products appear in an inner
 * grid backed by a new MyOrderPictureAdapter on each bind. Tapping any picture rebuilds that
 * order's goods lists and opens ClothesOrderDetailActivity with the order. Delete calls
 * deleteOrder, which posts to the server and removes the row only when the reply state is "1".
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
import com.zalmelor.gjegou.mine.ClothesOrderDetailActivity;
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

public class CanceledOrderAdapter extends BaseAdapter {
	private List<NoPayReturn.ReturnDataBean> list;
	private Activity context;
	/**
	 * pList and returnDataBean are set and read only inside the grid click handler, and they hold
	 * the last clicked order.
	 */
	private List<NoPayReturn.ReturnDataBean.ProductInfoBean> pList;
	private NoPayReturn.ReturnDataBean returnDataBean;
	private String sign;

	public CanceledOrderAdapter(List<NoPayReturn.ReturnDataBean> list, Activity context, String sign) {
		this.list = list;
		this.context = context;
		this.sign = sign;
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.myordernopayitem, parent, false);
			viewHolder.mTvOrderTimeDetail = (TextView) view.findViewById(R.id.tv_orderTimeDetail);
			viewHolder.mTvOrderState = (TextView) view.findViewById(R.id.tv_orderState);
			viewHolder.mGvOrder = (UnScrollGridView) view.findViewById(R.id.gv_order);
			viewHolder.mTvRealPayDetail = (TextView) view.findViewById(R.id.tv_realPayDetail);
			viewHolder.mTvToCancel = (TextView) view.findViewById(R.id.tv_toCancel);
			viewHolder.mTvToPay = (TextView) view.findViewById(R.id.tv_toPay);
			viewHolder.mRl = (RelativeLayout) view.findViewById(R.id.rl);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		String time = list.get(position).getPost_time();
		viewHolder.mTvOrderTimeDetail.setText(time);
		String price = list.get(position).getTotal_price();
		viewHolder.mTvRealPayDetail.setText("￥"+price);
		String status = list.get(position).getOrder_status();
		viewHolder.mTvOrderState.setText(status);
		// INVISIBLE rather than GONE keeps the pay button's space, so the other views in the row
		// do not shift.
		viewHolder.mTvToPay.setVisibility(View.INVISIBLE);
		viewHolder.mTvToCancel.setText("删除订单");
		// The grid gets one column per product, so all of an order's pictures sit in one row; for
		// example, two products give two columns.
		viewHolder.mGvOrder.setNumColumns(list.get(position).getProduct_info().size());
		MyOrderPictureAdapter adapter = new MyOrderPictureAdapter(list.get(position).getProduct_info(), context, sign);
		viewHolder.mGvOrder.setAdapter(adapter);
		viewHolder.mTvToCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				deleteOrder(list.get(position).getId(), position);
			}
		});
		viewHolder.mGvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				returnDataBean = list.get(position);
				pList = list.get(position).getProduct_info();
				for (int j = 0; j < list.get(position).getProduct_info().size(); j++) {
					NoPayReturn.ReturnDataBean.ProductInfoBean bean = list.get(position).getProduct_info().get(j);
					List<NoPayReturn.ReturnDataBean.ProductInfoBean.MyGoods> goodsList = new ArrayList<>();
					// Each raw entry of getList() is read by index as color, size, number and
					// price. Every entry therefore needs at least four elements, or get(3) throws
					// IndexOutOfBoundsException.
					for (int k = 0; k < list.get(position).getProduct_info().get(j).getList().size(); k++) {
						NoPayReturn.ReturnDataBean.ProductInfoBean.MyGoods gs = new NoPayReturn.ReturnDataBean.ProductInfoBean.MyGoods();
						gs.setColor(list.get(position).getProduct_info().get(j).getList().get(k).get(0));
						gs.setSize(list.get(position).getProduct_info().get(j).getList().get(k).get(1));
						gs.setNumber(list.get(position).getProduct_info().get(j).getList().get(k).get(2));
						gs.setPrice(list.get(position).getProduct_info().get(j).getList().get(k).get(3));
						goodsList.add(gs);
						Log.i("myGoods", "aaa " + gs.getColor());
						Log.i("myGoods", "aaa " + gs.getNumber());
						Log.i("myGoods", "aaa " + gs.getSize());
						Log.i("myGoods", "aaa " + gs.getPrice());

					}
					Log.i("myGoods", "aab " + goodsList.size());
					bean.setGoodsList(goodsList);
					// set replaces the entry at j instead of inserting, so pList keeps its size.
					pList.set(j, bean);
					Log.i("myGoods", "aac " + pList.size());
				}
				returnDataBean.setProduct_info(pList);
				Intent intent = new Intent(context, ClothesOrderDetailActivity.class);
				Bundle bun = new Bundle();
				// The whole order, with its rebuilt goods lists, travels as a Parcelable under the
				// key "order".
				bun.putParcelable("order", returnDataBean);
				intent.putExtras(bun);
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Sends a delete request for the order; on success it removes the order at pos.
	 */
	private void deleteOrder(String id, final int pos) {
		String memberId = Tools.getMemberId(ThisApplication.getInstance());
		// The save_token sent is whatever the "save" preferences hold when they are read just
		// after Encrypt.GetSaveToken is called.
		Encrypt.GetSaveToken(memberId, context);
		String sessionKey = Tools.getSessionKey(context);
		String saveToken = context.getSharedPreferences("save", Context.MODE_PRIVATE).getString("saveToken", "");
		HashMap<String, String> map = new HashMap<>();
		final NoPayReturn.ReturnDataBean bean = list.get(pos);
		// Encrypt.setMap fills the map with the ovapp, order and edit_order values before the
		// delete-specific fields are added.
		Encrypt.setMap(map, "ovapp", "order", "edit_order");
		map.put("save_token", saveToken);
		map.put("session_key", sessionKey);
		map.put("type", "del_order");
		map.put("order_id", id);
		map.put("user_id", memberId);
		Log.i("memberId", memberId);

		OkHttpUtils
				.post()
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
						// The return_data toast is shown whatever the state is. If the body is not
						// JSON or lacks that key, the exception is only printed and the state
						// check still runs.
						try {
							JSONObject jo = new JSONObject(response);
							String message = jo.getString("return_data");
							Tools.toast(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// state must not be null here, or the check throws. Only state "1" removes
						// the row, by the order taken at the click, not by its index then.
						if (state.equals("1")) {
							list.remove(bean);
							notifyDataSetChanged();
						}
					}
				});

	}

	private class ViewHolder {
		TextView mTvOrderTimeDetail, mTvOrderState, mTvRealPayDetail, mTvToCancel, mTvToPay;
		UnScrollGridView mGvOrder;
		private RelativeLayout mRl;

	}
}
