/*
 * Shows an order's products in an expandable list: each group is a ProductInfoBean with its image
 * and name, and its children are the MyGoods entries of getGoodsList with color, size, price and
 * quantity. Every group needs a non-null goods list, like the ones NoTakeDeliveryAdapter fills
 * through setGoodsList. The group and child views are inflated once and then recycled through
 * holders stored in their tags.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.NoPayReturn;
import com.zalmelor.gjegou.tools.Tools;

import java.util.List;

public class OrderDetailExpandAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<NoPayReturn.ReturnDataBean.ProductInfoBean> group;

    public OrderDetailExpandAdapter(Context context, List<NoPayReturn.ReturnDataBean.ProductInfoBean> list) {
        this.context = context;
        this.group = list;
    }

    public int getGroupCount() {
        return group.size();
    }

    /**
     * Counts the goods entries of one product; a product without a goods list throws here.
     */
    public int getChildrenCount(int groupPosition) {
        return group.get(groupPosition).getGoodsList().size();
    }

    public Object getGroup(int groupPosition) {
        return group.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return group.get(groupPosition).getGoodsList().get(childPosition);
    }

    /**
     * Group and child ids are just their positions, and hasStableIds reports false.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reuses the recycled view's holder when one is given and inflates parentlist only otherwise.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.parentlist, parent, false);
            holder = new GroupViewHolder();

            holder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            holder.mTvGoodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            holder.mTvMixLot = (TextView) convertView.findViewById(R.id.tv_mixLot);

            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        String picUrl = group.get(groupPosition).getImg();
        String goodsName = group.get(groupPosition).getName();

        // The image is loaded through Tools.complexPic from the product's img URL.
        Tools.complexPic(holder.mSdvPic, picUrl);
        holder.mTvGoodsName.setText(goodsName);

        // TODO: 是否混批


        return convertView;

    }

    /**
     * Each call reads the entry at groupPosition and childPosition afresh, so children always
     * match the current goods lists.
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.childrenlist, parent, false);
            holder = new ChildViewHolder();

            holder.mTvColorDetail = (TextView) convertView.findViewById(R.id.tv_colorDetail);
            holder.mTvSizeDetail = (TextView) convertView.findViewById(R.id.tv_sizeDetail);
            holder.mTvPriceDetail = (TextView) convertView.findViewById(R.id.tv_priceDetail);
            holder.mTvStock = (TextView) convertView.findViewById(R.id.tv_stock);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        String color = group.get(groupPosition).getGoodsList().get(childPosition).getColor();
        String number = group.get(groupPosition).getGoodsList().get(childPosition).getNumber();
        String price = group.get(groupPosition).getGoodsList().get(childPosition).getPrice();

        String sizeFirst = group.get(groupPosition).getGoodsList().get(childPosition).getSize();
        // Only the text before the first ideographic full stop "。" is shown, e.g. "XL。165/88A"
        // shows "XL"; a size without that mark is shown whole.
        String[] sizeInfo = sizeFirst.split("。");


        holder.mTvColorDetail.setText(color);
        holder.mTvSizeDetail.setText(sizeInfo[0]);
        holder.mTvPriceDetail.setText(price);
        // The quantity is shown after "X ", e.g. number "3" becomes "X 3".
        holder.mTvStock.setText("X " + number);


        return convertView;

    }

    /**
     * Every child row can be selected.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Static holders keep no reference to the adapter, so cached rows hold only their own views.
     */
    private static class ChildViewHolder {
        TextView mTvColorDetail, mTvSizeDetail, mTvPriceDetail, mTvStock;
    }

    private static class GroupViewHolder {
        TextView mTvGoodsName, mTvMixLot;
        SimpleDraweeView mSdvPic;
    }

}
