/*
 * Backs an expandable shopping-cart list in which each group is a product and each child is one of
 * its variants, whose second string holds size and stock joined by "。". Checkbox state, price and
 * quantity come from four lists the caller passes in, indexed by group position and then child
 * position just like the data. The adapter reads those lists but never writes them. Every
 * clickable view carries its group and child positions as tags, and onClick reads them back to
 * call the OnCartListener, after first checking stock for increases.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.ShopCartReturn;
import com.zalmelor.gjegou.rootfragment.OnCartListener;
import com.zalmelor.gjegou.tools.Tools;

import java.util.ArrayList;
import java.util.List;

public class MyShopCartAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private Context context;
	private List<Boolean> groupList;
	/**
	 * Checked state of each child, indexed [group][child] in step with the data bean's lists.
	 */
	private List<List<Boolean>> childList;
	private OnCartListener mCartListener;
	private List<ShopCartReturn.ReturnDataBean> group;
	/**
	 * The empty list here is replaced by the caller's list in the constructor.
	 */
	private List<List<Float>> priceList=new ArrayList<>();
	private List<List<Integer>> itemNumList=new ArrayList<>();

	public MyShopCartAdapter(Context context, List<ShopCartReturn.ReturnDataBean> list,
							 List<Boolean> groupList, List<List<Boolean>> childList,
							 List<List<Float>> priceList, List<List<Integer>> itemNumList) {
		this.context = context;
		group = list;
		this.groupList = groupList;
		this.childList = childList;
		this.priceList = priceList;
		this.itemNumList=itemNumList;
		// The last two sizes are joined as text, not added, so sizes 3 and 3 log as "33".
		Log.d("this is shopcar data",list.size()+"=="+groupList.size()+"::"+childList.size()+"==="+priceList.size()+itemNumList.size());
	}

	/**
	 * Optional; while it is null, onClick ignores every press.
	 */
	public void setOnCartListener(OnCartListener cartListener) {
		mCartListener = cartListener;
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The count comes from the data bean, not from the parallel lists, so those lists must
		// match it or getChildView drops into its catch block.
		return group.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return group.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and shift as items are removed, which fits hasStableIds
		// returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// The holder sits in the view's untagged slot, while the keyed tags set below use separate
		// keys and leave it intact.
		GroupViewHolder groupHolder = null;
		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shopcartlistitem , parent, false);
			groupHolder.mCbGoods = (CheckBox) convertView.findViewById(R.id.cb_goods);
			groupHolder.mTvGoodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
			groupHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}

		String pic = group.get(groupPosition).getImg();
		String goodsName = group.get(groupPosition).getName();

		Tools.simplePic(groupHolder.mSdvPic, pic);
		groupHolder.mTvGoodsName.setText(goodsName);
		// Group checked state comes from groupList, not from the children, so the caller keeps the
		// two consistent.
		groupHolder.mCbGoods.setChecked(groupList.get(groupPosition));
		// onClick reads this to know which group the checkbox belongs to.
		groupHolder.mCbGoods.setTag(R.integer.view_group_tag, groupPosition);
		groupHolder.mCbGoods.setOnClickListener(this);

		convertView.setTag(R.integer.view_group_tag, groupPosition);
		// A child tag of -1 marks this row as a group header.
		convertView.setTag(R.integer.view_child_tag, -1);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ChildViewHolder childHolder = null;

		if (convertView == null) {
			childHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shopcartitem, parent, false);
			childHolder.mCbGoods = (CheckBox) convertView.findViewById(R.id.cb_goodsChild);
			childHolder.mTvColorDetail = (TextView) convertView.findViewById(R.id.tv_colorDetail);
			childHolder.mTvSizeDetail = (TextView) convertView.findViewById(R.id.tv_sizeDetail);
			childHolder.mTvPriceDetail = (TextView) convertView.findViewById(R.id.tv_priceDetail);
			childHolder.mIvAddNumber = (ImageView) convertView.findViewById(R.id.iv_addNumber);
			childHolder.mTvNumber = (TextView) convertView.findViewById(R.id.tv_number);
			childHolder.mIvReduceNumber = (ImageView) convertView.findViewById(R.id.iv_reduceNumber);
			childHolder.mTvStockDetail= (TextView) convertView.findViewById(R.id.tv_stockDetail);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}


		// For "XL。12", props[0] is "XL" and props[1] is "12"; without "。" there is only props[0],
		// so reading props[1] throws and stock stays "0".
		String[] props=group.get(groupPosition).getList().get(childPosition).get(1).split("。");
		String stock="0";
		try{
			stock=props[1];
		}catch (Exception e){
			// no stock part, keep "0"
		}
		// A failure in this block, when the lists no longer match the data, empties the row in the
		// catch below, so a recycled row neither shows nor changes the item it held before.
		try{
			String color = group.get(groupPosition).getList().get(childPosition).get(0);//颜色属性
			String size = props[0];//尺码
			// Quantity and price come from the parallel lists rather than the data bean, so the
			// shown values follow the caller's edits.
			String number = String.valueOf(itemNumList.get(groupPosition).get(childPosition));
			String price = String.valueOf(priceList.get(groupPosition).get(childPosition));
			childHolder.mTvStockDetail.setText(stock);
			childHolder.mTvColorDetail.setText(color);
			childHolder.mTvSizeDetail.setText(size);
			childHolder.mTvNumber.setText(number);
			childHolder.mTvPriceDetail.setText(price);
			childHolder.mCbGoods.setChecked(childList.get(groupPosition).get(childPosition));

			// Tags are reset on every bind because rows are recycled and would otherwise keep the
			// positions of the item they showed before.
			childHolder.mCbGoods.setTag(R.integer.view_group_tag, groupPosition);
			childHolder.mCbGoods.setTag(R.integer.view_child_tag, childPosition);
			childHolder.mCbGoods.setOnClickListener(this);

			childHolder.mIvAddNumber.setTag(R.integer.view_group_tag, groupPosition);
			childHolder.mIvAddNumber.setTag(R.integer.view_child_tag, childPosition);
			childHolder.mIvAddNumber.setOnClickListener(this);

			childHolder.mIvReduceNumber.setTag(R.integer.view_group_tag, groupPosition);
			childHolder.mIvReduceNumber.setTag(R.integer.view_child_tag, childPosition);
			childHolder.mIvReduceNumber.setOnClickListener(this);

			// The row carries the same positions as its controls, so code holding only the row
			// view can find the item.
			convertView.setTag(R.integer.view_group_tag, groupPosition);
			convertView.setTag(R.integer.view_child_tag, childPosition);
		}catch (Exception e){
			childHolder.mTvStockDetail.setText("");
			childHolder.mTvColorDetail.setText("");
			childHolder.mTvSizeDetail.setText("");
			childHolder.mTvNumber.setText("");
			childHolder.mTvPriceDetail.setText("");
			childHolder.mCbGoods.setChecked(false);
			childHolder.mCbGoods.setOnClickListener(null);
			childHolder.mIvAddNumber.setOnClickListener(null);
			childHolder.mIvReduceNumber.setOnClickListener(null);
			// -1 as for a group header, so a long press on this row deletes nothing
			convertView.setTag(R.integer.view_child_tag, -1);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View v) {
		if(mCartListener != null){
			switch (v.getId()) {
			case R.id.iv_addNumber:
				int g=(int) v.getTag(R.integer.view_group_tag);
				int c=(int) v.getTag(R.integer.view_child_tag);
				// Stock is parsed again from the data at click time rather than taken from the
				// shown text.
				String[] props=group.get(g).getList().get(c).get(1).split("。");
				String stockText="0";
				try{
					stockText=props[1];
				}catch (Exception e){
					// no stock part, keep "0"
				}
				int stock=Integer.parseInt(stockText);

				// With stock 5, a count of 4 passes and is increased, while a count of 5 gives
				// 5>5, which is false, so the snackbar shows; a stock of 0 always shows it.
				if(stock>0 && stock>itemNumList.get(g).get(c)){
					// Reads the same tags as g and c above.
					mCartListener.childIncrease((int)v.getTag(R.integer.view_group_tag), (int) v.getTag(R.integer.view_child_tag));
				}
				else{
					Tools.snack(v, context.getResources().getString(R.string.noEnoughStock));
				}


				break;

			case R.id.iv_reduceNumber:
				// No lower bound is checked here; every press reaches the listener.
				mCartListener.childReduce((int)v.getTag(R.integer.view_group_tag), (int) v.getTag(R.integer.view_child_tag));
				break;

			case R.id.cb_goodsChild:
				mCartListener.childCheck((int)v.getTag(R.integer.view_group_tag), (int) v.getTag(R.integer.view_child_tag));
				break;

			case R.id.cb_goods:
				// The group checkbox carries only a group tag, so only the group position is
				// passed.
				mCartListener.groupCheck((int)v.getTag(R.integer.view_group_tag));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Caches the header's views so a recycled row skips the findViewById lookups.
	 */
	private static class GroupViewHolder {
		CheckBox mCbGoods;
		TextView mTvGoodsName;
		SimpleDraweeView mSdvPic;
	}

	/**
	 * Caches the child row's views; the add and reduce buttons and the checkbox get their position
	 * tags on each bind.
	 */
	private static class ChildViewHolder {
		CheckBox mCbGoods;
		TextView mTvColorDetail;
		TextView mTvSizeDetail;
		TextView mTvPriceDetail;
		ImageView mIvAddNumber;
		ImageView mIvReduceNumber;
		TextView mTvNumber;
		TextView mTvStockDetail;
	}
}
