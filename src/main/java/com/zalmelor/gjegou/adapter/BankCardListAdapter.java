/*
 * Lists the user's bank cards, showing bank name, card number and holder name, and picks a logo by
 * the exact bank name. Child views are cached in a ViewHolder tag on first inflation. They are
 * refilled from the record at the position on each call.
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
import com.zalmelor.gjegou.bean.Card;
import com.zalmelor.gjegou.tools.Tools;

import java.util.List;

/**
 * 银行卡列表的adapter
 */

public class BankCardListAdapter extends BaseAdapter {
	private Context context;
	private List<Card.ReturnDataBean> list;

	public BankCardListAdapter(Context context, List<Card.ReturnDataBean> list) {
		this.context = context;
		this.list = list;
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
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.bankcarditem, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.mSdvPic = (SimpleDraweeView) view.findViewById(R.id.sdv_pic);
			viewHolder.mTvBankName = (TextView) view.findViewById(R.id.tv_bankName);
			viewHolder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.mTvCard = (TextView) view.findViewById(R.id.tv_card);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		String bank = list.get(i).getBank_name();
		String card = list.get(i).getBank_no();
		String name = list.get(i).getTrue_name();
		viewHolder.mTvBankName.setText(bank);
		viewHolder.mTvCard.setText(card);
		viewHolder.mTvName.setText(name);
		// A switch on a String throws NullPointerException if bank_name is null. A name must match
		// a case exactly. Any other name sets no picture, so a recycled row keeps the logo it
		// showed before.
		switch (bank) {
			case "中国银行":
				String bankOfChina = "res:// com.zalmelor.gjegou/2130837597";
				Tools.simplePic(viewHolder.mSdvPic, bankOfChina);
				break;
			case "工商银行":
				String icbc = "res:// com.zalmelor.gjegou/2130837664";
				Tools.simplePic(viewHolder.mSdvPic, icbc);
				break;
			case "建设银行":
				String construction = "res:// com.zalmelor.gjegou/2130837598";
				Tools.simplePic(viewHolder.mSdvPic, construction);
				break;
			case "交通银行":
				String communication = "res:// com.zalmelor.gjegou/2130837592";
				Tools.simplePic(viewHolder.mSdvPic, communication);
				break;
			case "农业银行":
				String agricultural = "res:// com.zalmelor.gjegou/2130837589";
				Tools.simplePic(viewHolder.mSdvPic, agricultural);
				break;
		}
		return view;
	}

	class ViewHolder {
		SimpleDraweeView mSdvPic;
		TextView mTvBankName, mTvName, mTvCard;
	}
}
