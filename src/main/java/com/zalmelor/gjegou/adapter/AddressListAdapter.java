/*
 * Shows the user's saved delivery addresses as rows of consignee, contact number and detailed
 * address. A radio button is visible only on the default address. Rows reuse recycled views
 * through a ViewHolder tag. Each row's edit text opens AddAddressActivity, passing that address
 * record and the mode "edit".
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.AddressList;
import com.zalmelor.gjegou.mine.AddAddressActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter {
	private Context context;
	private List<AddressList.ReturnDataBean> lists = new ArrayList<>();
	public AddressListAdapter(Context context, List<AddressList.ReturnDataBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int i) {
		return lists.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.addressitem, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.mTvName = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
			viewHolder.mTvDetailAddress = (TextView) view.findViewById(R.id.tv_detailAddress);
			viewHolder.mTvEdit = (TextView) view.findViewById(R.id.tv_edit);
			viewHolder.mRbDefault = (RadioButton) view.findViewById(R.id.rb_default);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		String name = lists.get(position).getConsignee();
		String phone = lists.get(position).getContact();
		String address = lists.get(position).getDetailed();
		String isDefault = lists.get(position).getIs_default();
		viewHolder.mTvName.setText(name);
		viewHolder.mTvPhone.setText(phone);
		viewHolder.mTvDetailAddress.setText(address);
		// is_default must not be null here. Only the exact string "Y" shows the marker. Any other
		// value, including "y", hides it with GONE, so it takes no space.
		if (isDefault.equals("Y")) {
			viewHolder.mRbDefault.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mRbDefault.setVisibility(View.GONE);
		}

		// The listener is set again on every bind, so a recycled view opens the record now at its
		// position, not the one it showed first.
		viewHolder.mTvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent1 = new Intent(context.getApplicationContext(), AddAddressActivity.class);
				// NEW_TASK lets the activity start from a context that is not an Activity.
				// EXCLUDE_FROM_RECENTS keeps the started task out of the recent-apps list.
				intent1.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bun = new Bundle();
				bun.putParcelable("address", lists.get(position));
				intent1.putExtras(bun);
				intent1.putExtra("sign", "edit");
				context.startActivity(intent1);

			}
		});
		return view;
	}

	private class ViewHolder {
		TextView mTvName, mTvPhone, mTvDetailAddress, mTvEdit;
		RadioButton mRbDefault;
	}
}
