/*
 * Binds a list of goods records to rows that show a thumbnail, a name, a VIP price and a monthly
 * sales line. getView inflates R.layout.goodsitem only when no recycled view is given and caches
 * its child views in a ViewHolder tag. It then refills the text and image from the record at the
 * position on every call.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.SortGoodsReturn;
import com.zalmelor.gjegou.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class AbroadListAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list reference. Later changes to
	 * that same list show up after notifyDataSetChanged.
	 */
	private List<SortGoodsReturn.ReturnDataBean> list = new ArrayList<>();
	private Context context;

	public AbroadListAdapter(List<SortGoodsReturn.ReturnDataBean> list, Context context) {
		this.list = list;
		this.context = context;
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
		// Every row reports id 0, so the id cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.goodsitem, viewGroup, false);
			viewHolder.mSdvPic = (SimpleDraweeView) view.findViewById(R.id.sdv_pic);
			viewHolder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.mTvPriceDetail = (TextView) view.findViewById(R.id.tv_priceDetail);
			viewHolder.mTvSaleNuber = (TextView) view.findViewById(R.id.tv_saleNuber);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		String pic = list.get(i).getGoods_thumb();
		String price = list.get(i).getVip_price();
		Tools.simplePic(viewHolder.mSdvPic, pic);
		viewHolder.mTvPriceDetail.setText(price);
		String name = list.get(i).getGoods_name();
		viewHolder.mTvName.setText(name);
		String num = list.get(i).getSold_nums();
		// The sold count is wrapped in fixed text, so a count of 12 shows as 月销量12笔.
		viewHolder.mTvSaleNuber.setText("月销量" + num + "笔");
		return view;
	}

	private class ViewHolder {
		SimpleDraweeView mSdvPic;
		TextView mTvPriceDetail, mTvSaleNuber, mTvName;
	}
}
