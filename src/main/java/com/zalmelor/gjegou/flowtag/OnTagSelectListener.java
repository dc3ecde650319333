/*
 * Single-method callback that a FlowTagLayout calls with itself and the indexes of its selected
 * tags.
 */
package com.zalmelor.gjegou.flowtag;

import java.util.List;

public interface OnTagSelectListener {
    /**
     * 标签选择事件返回的positionList：即获取当前选中的所有标签在容器中的index。
     * 且：返回的list为空时，表明用户没有选中任何标签；否则，获取到list中的集合表示：选中的标签所在容器中的位置；
     * @param parent
     * @param selectedList
     */
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
