/*
 * Adapts a two-level category tree: groupList gives the group rows and childList, by the same
 * index, gives each group's children. The host records a chosen group and child with
 * setSelectedItem and refreshes the list. The bind methods then colour the matching rows from that
 * stored pair.
 */
package com.zalmelor.gjegou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalmelor.gjegou.R;
import com.zalmelor.gjegou.bean.SortReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * The category tree: one group per category, whose children are its subcategories (child 0 is
 * the "全部" entry the host adds). The group and child chosen with setSelectedItem are drawn
 * highlighted.
 */
public class SortItemExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<SortReturn.ReturnDataBean.SortListBean> groupList = new ArrayList<>();
    /**
     * childList.get(g) must be the children of groupList.get(g), and there must be one inner list
     * per group.
     */
    private List<List<SortReturn.ReturnDataBean.SortListBean.NextBean>> childList = new ArrayList<>();
    private int selectedGroup = -1;
    /**
     * -1 in both fields means nothing is highlighted, since positions start at 0.
     */
    private int selectedChild = -1;

    public SortItemExpandableAdapter(Context context, List<SortReturn.ReturnDataBean.SortListBean> groupList,
                                     List<List<SortReturn.ReturnDataBean.SortListBean.NextBean>> childList) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
    }

    /**
     * Marks the chosen group and child; the caller then notifies the list.
     */
    public void setSelectedItem(int groupPosition, int childPosition) {
        // Only the pair is stored. Visible rows change colour after the host notifies the list.
        selectedGroup = groupPosition;
        selectedChild = childPosition;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no inner list throws here, so the host must add one for every group.
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are just positions within the group and repeat across groups. hasStableIds
        // returning false matches this.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_group, parent, false);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.mTvName.setText(groupList.get(groupPosition).getSort_name());
        // A group is highlighted whenever it is the selected group, whichever child is chosen.
        viewHolder.mTvName.setTextColor(groupPosition == selectedGroup ? 0xFFE8334A : 0xFF333333);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_child, parent, false);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        viewHolder.mTvName.setText(childList.get(groupPosition).get(childPosition).getSort_name());
        // A child needs both positions to match. setSelectedItem(2, 0) highlights only the first
        // child of group 2, not child 0 of every group.
        boolean selected = groupPosition == selectedGroup && childPosition == selectedChild;
        viewHolder.mTvName.setTextColor(selected ? 0xFFFFFFFF : 0xFF666666);
        // Text and background are both set on every bind, so recycled child rows lose an old
        // highlight.
        viewHolder.mTvName.setBackgroundColor(selected ? 0xFFE8334A : 0xFFF2F2F2);
        return convertView;
    }

    /**
     * Children must be selectable, or the host's OnChildClickListener is never called.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Group and child rows use separate holder types because each layout's tag is cast to its own
     * holder class.
     */
    private class GroupViewHolder {
        TextView mTvName;
    }

    private class ChildViewHolder {
        TextView mTvName;
    }
}
