/*
 * Shows a shopping cart as an expandable list. Each group row is a product with its picture and
 * name, and each child row is one variant line built from a list of strings. Checked state lives
 * in groupState and childState, which must line up by index with group and child. A flag can
 * override what the boxes show without changing that state. Tapping a group box sets the group and
 * all its children to the inverse of the stored group state. Tapping a child box flips that child,
 * updates running price and quantity totals, and recomputes whether its group is fully checked.
 * Either tap then tells the listener whether every group is checked.
 */
package com.zalmelor.gjegou.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.GoodsBean;
import com.zalmelor.gjegou.bean.ShopCartReturn;
import com.zalmelor.gjegou.bean.StoreBean;
import com.zalmelor.gjegou.rootfragment.ShopFragment;
import com.zalmelor.gjegou.tools.Tools;

import java.util.List;

public class ShopCartExpandAdapter extends BaseExpandableListAdapter {
    private List<ShopCartReturn.ReturnDataBean> group;
    /**
     * For each group and each child, holds the line's strings: index 0 is colour, 1 is size, 2 is
     * price and 3 is quantity, as getChildView reads them.
     */
    private List<List<List<String>>> child;
    /**
     * Holds one StoreBean per group, and childState one GoodsBean per child, at the same indexes
     * as group and child. The adapter writes into these shared objects, so the caller sees each
     * change.
     */
    private List<StoreBean> groupState;
    private List<List<GoodsBean>> childState;
    /**
     * Used only through getActivity to inflate rows, so the fragment must be attached whenever
     * rows are built.
     */
    private ShopFragment fragment;
    private String flag = "no";
    /**
     * Running totals of checked lines. The price is a decimal such as "89.00"; the quantity must
     * parse as int, or the click throws NumberFormatException.
     */
    float allPrice = 0;
    int totalNumber = 0;
    String info;
    /**
     * Both click handlers call this without a null check, so it must be set before any box is
     * tapped.
     */
    ShopCartExpandAdapter.OnAllCheckedBoxChangeListener onAllCheckedBoxChangeListener;//所有商品的选中状态改变时的回调

    public ShopCartExpandAdapter(List<ShopCartReturn.ReturnDataBean> group, List<List<List<String>>> child, ShopFragment fragment, List<StoreBean> groupState, List<List<GoodsBean>> childState) {
        this.group = group;
        this.child = child;
        this.fragment = fragment;
        this.groupState = groupState;
        this.childState = childState;
    }

    public void setOnAllCheckedBoxChangeListener(OnAllCheckedBoxChangeListener onAllCheckedBoxChangeListener) {
        this.onAllCheckedBoxChangeListener = onAllCheckedBoxChangeListener;
    }

    @Override
    public int getGroupCount() {
        return group.size();
    }

    /**
     * "true" shows every box checked and "false" every box unchecked, whatever groupState and
     * childState hold. Any other value, including the initial "no", shows the stored state.
     */
    public void checkedState(String state) {
        flag = state;
    }

    @Override
    public int getChildrenCount(int i) {
        // Child counts come from child, while child states come from childState. If childState
        // holds fewer entries, getChildView throws IndexOutOfBoundsException.
        return child.get(i).size();
    }

    @Override
    public Object getGroup(int i) {
        return group.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return child.get(i).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions and hasStableIds returns false, so an id identifies a row only
        // within one data state.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int i, boolean b, View convertView, ViewGroup viewGroup) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.shopcartlistitem, viewGroup, false);
            viewHolder.mRlGoods = (RelativeLayout) convertView.findViewById(R.id.rl_goods);
            viewHolder.mCbGoods = (CheckBox) convertView.findViewById(R.id.cb_goods);
            viewHolder.mSdvPic = (SimpleDraweeView) convertView.findViewById(R.id.sdv_pic);
            viewHolder.mTvGoodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            viewHolder.mTvMixLot = (TextView) convertView.findViewById(R.id.tv_mixLot);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        String pic = this.group.get(i).getImg();
        String name = this.group.get(i).getName();
        Tools.simplePic(viewHolder.mSdvPic, pic);
        viewHolder.mTvGoodsName.setText(name);
        // The stored state is applied first, then the flag may overwrite only the box, so
        // groupState keeps its own value.
        viewHolder.mCbGoods.setChecked(groupState.get(i).isChecked());
        if (flag.equals("true")) {
            viewHolder.mCbGoods.setChecked(true);
        } else if (flag.equals("false")) {
            viewHolder.mCbGoods.setChecked(false);
        }

        viewHolder.mCbGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击组的选择框的时候
                StoreBean storep = groupState.get(i);//获得组列表对应组
                // The new state is the inverse of groupState's stored value, and it spreads to
                // every child of this group.
                setupOneParentAllChildChecked(!storep.isChecked(), i);//改变对应组ischecked值即选中状态
                //该组状态一变化，该组所有子元素也会全部改成该状态
                Log.i("childStateAll", childState.toString());//打印值
                //通知所有组是否全选中
                onAllCheckedBoxChangeListener.onCheckedBoxChange(dealAllParentIsChecked());
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int i, final int i1, boolean b, View convertView, ViewGroup viewGroup) {
        final ChildViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.shopcartitem, viewGroup, false);
            viewHolder.mCbGoods = (CheckBox) convertView.findViewById(R.id.cb_goods);
            viewHolder.mTvColorDetail = (TextView) convertView.findViewById(R.id.tv_colorDetail);
            viewHolder.mTvSizeDetail = (TextView) convertView.findViewById(R.id.tv_sizeDetail);
            viewHolder.mTvPriceDetail = (TextView) convertView.findViewById(R.id.tv_priceDetail);
            viewHolder.mIvAddNumber = (ImageView) convertView.findViewById(R.id.iv_addNumber);
            viewHolder.mTvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.mIvReduceNumber = (ImageView) convertView.findViewById(R.id.iv_reduceNumber);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        Log.i("childSize", child.get(i).size() + "");
        String color = this.child.get(i).get(i1).get(0);
        String size = this.child.get(i).get(i1).get(1);
        // Index 3 is the quantity and index 2 the price; both are kept final for the click handler
        // below.
        final String number = this.child.get(i).get(i1).get(3);
        final String price = this.child.get(i).get(i1).get(2);
        viewHolder.mTvColorDetail.setText(color);
        viewHolder.mTvSizeDetail.setText(size);
        viewHolder.mTvNumber.setText(number);
        viewHolder.mTvPriceDetail.setText(price);
        final GoodsBean goodsbean = childState.get(i).get(i1);//获得子部分的ischeck
        Log.i("ppppppp", goodsbean.isChecked() + "");
        viewHolder.mCbGoods.setChecked(goodsbean.isChecked());//改变状态
        if (flag.equals("true")) {
            viewHolder.mCbGoods.setChecked(true);
        } else if (flag.equals("false")) {
            viewHolder.mCbGoods.setChecked(false);
        }
        viewHolder.mCbGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so isChecked gives its new state.
                // For example, price "89.00" with quantity "2" adds 178.0 to allPrice and 2 to
                // totalNumber when checking, and subtracts the same amounts when unchecking.
                if (viewHolder.mCbGoods.isChecked()) {
                    allPrice = allPrice + Float.parseFloat(price) * Integer.parseInt(number);
                    totalNumber = totalNumber + Integer.parseInt(number);
                } else {
                    allPrice = allPrice - Float.parseFloat(price) * Integer.parseInt(number);
                    totalNumber = totalNumber - Integer.parseInt(number);
                }
                // The stored state is flipped rather than copied from the box. The group's state
                // is then recomputed from all of its children.
                goodsbean.setChecked(!goodsbean.isChecked());//把子元素状态改了
                StoreBean storep = groupState.get(i);//获得对应组
                storep.setChecked(dealOneParentAllChildIsChecked(i));//返回对应组的子元素是否全选中的状态
                //如果子元素全选中，返回true，对应组的状态就选中；
                Log.i("childStateAll", childState.toString());
                Log.i("childStateAllGroup", groupState.toString());
                onAllCheckedBoxChangeListener.onCheckedBoxChange(dealAllParentIsChecked());
                //判断所有组的状态，都选中，则整体状态为全选中
                Log.i("childStateAll1", childState.toString());
                Log.i("childStateAllGroup1", groupState.toString());
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * 该方法是遍历child（子元素），返回对应组的子元素是否全选中的状态
     * 如果子元素全选中，返回true，对应组的状态就选中；
     */
    public boolean dealOneParentAllChildIsChecked(int groupPosition) {
        // A group with no children counts as fully checked, since the loop never finds an
        // unchecked child.
        List<GoodsBean> childMapList = childState.get(groupPosition);
        for (int j = 0; j < childMapList.size(); j++) {
            GoodsBean goodsBean = childMapList.get(j);
            if (goodsBean.isChecked() == false) {//找到子元素中是否有未选中的，有未选中的直接返回false
                return false;
            }
        }
        return true;//只有子元素都选中的情况下该方法才会通过验证，才会返回true
    }

    /**
     * 该方法是遍历将全部子元素改成同组的对应的状态
     * 改变对应组ischecked值即选中状态
     * 该组状态一变化，该组所有子元素也会全部改成该状态
     */
    private void setupOneParentAllChildChecked(boolean isChecked, int groupPosition) {
        // Writes the same value to the group and to each of its children. Nothing is redrawn here,
        // so the new state appears only when rows are bound again.
        StoreBean storeBean = groupState.get(groupPosition);//获得组列表对应组
        storeBean.setChecked(isChecked);//改变状态
        List<GoodsBean> childMapList = childState.get(groupPosition);//组对应的子元素都获得了
        for (int j = 0; j < childMapList.size(); j++) {
            GoodsBean goodsBean = childMapList.get(j);//每个子元素挨个改变状态
            goodsBean.setChecked(isChecked);
        }
    }

    /**
     * 该方法是遍历全部组，返回对应组是否全选中的状态
     * 如果组全选中，返回true，总的状态就选中
     */
    public boolean dealAllParentIsChecked() {
        // Stops at the first unchecked group; with no groups at all it returns true.
        for (int i = 0; i < groupState.size(); i++) {
            StoreBean storep = groupState.get(i);
            if (storep.isChecked() == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps a group row's views in the row's tag, so recycled rows skip findViewById.
     */
    class GroupViewHolder {
        RelativeLayout mRlGoods;
        CheckBox mCbGoods;
        SimpleDraweeView mSdvPic;
        TextView mTvGoodsName, mTvMixLot;
    }

    /**
     * Keeps a child row's views in the row's tag; the click handler reads the box through this
     * holder.
     */
    class ChildViewHolder {
        CheckBox mCbGoods;
        TextView mTvColorDetail, mTvSizeDetail, mTvPriceDetail, mTvNumber;
        ImageView mIvAddNumber, mIvReduceNumber;
    }

    /**
     * 该接口是所有的商品的选中状态变化时的回调
     */
    public interface OnAllCheckedBoxChangeListener {
        void onCheckedBoxChange(boolean allSelectState);
    }
}
