/*
 * A ViewGroup that places its children left to right and starts a new row when the next child,
 * margins included, would pass the right padding edge. The children come from a ListAdapter:
 * setAdapter registers an observer, and each data change makes reloadData drop every child, build
 * one fresh view per item and reset the check state. onMeasure and onLayout apply the same
 * wrapping rule, so the rows that are measured are the rows that are laid out. A tap updates the
 * checked state according to the mode, marks the views as selected and then reports to the click
 * listener.
 */
package com.zalmelor.gjegou.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays the views of its adapter out as tags in rows, wrapping to a new row when one is full.
 * It rebuilds its children whenever the adapter's data changes.
 */
public class FlowTagLayout extends ViewGroup {
    /** Tapping a tag does not check it. */
    public static final int FLOW_TAG_CHECKED_NONE = 0;
    /** At most one tag is checked; tapping another one moves the check. */
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    /** Each tap toggles the tapped tag. */
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter mAdapter;
    private AdapterDataSetObserver mDataSetObserver;
    private OnTagClickListener mOnTagClickListener;
    /**
     * The mode is read when a tap happens, so a change of mode takes effect on the next tap
     * without a reload.
     */
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Holds the checked flag for each adapter position. It stays in step with each child's
     * selected state and is cleared on every reload.
     */
    private SparseBooleanArray mCheckedTagArray = new SparseBooleanArray();

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width the limit is Integer.MAX_VALUE, so every child stays on one
        // row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int resultWidth = 0;
        int resultHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Because children are measured with margins, every child must carry
            // MarginLayoutParams; the generateLayoutParams overrides supply them.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new row starts only if the current row already holds a child, so a child wider
            // than the row gets a row of its own instead of an empty row before it. Example: with
            // a limit of 300 and widths 120, 120 and 100, the rows are 240 and 100 wide, so the
            // content width is 240.
            if (lineWidth + childWidth > maxLineWidth && lineWidth > 0) {
                resultWidth = Math.max(resultWidth, lineWidth);
                resultHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        resultWidth = Math.max(resultWidth, lineWidth) + getPaddingLeft() + getPaddingRight();
        // Padding is added once, after the loop. The height of the last row, which the loop has
        // not counted yet, is also added here.
        resultHeight += lineHeight + getPaddingTop() + getPaddingBottom();

        // resolveSize keeps the size of an EXACTLY spec and caps the content size at the limit of
        // an AT_MOST spec.
        setMeasuredDimension(resolveSize(resultWidth, widthMeasureSpec), resolveSize(resultHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This test must match the one in onMeasure; otherwise the rows laid out would differ
            // from the height that was measured.
            if (left + childWidth > maxRight && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Returning false for any other params makes addView convert them through
     * generateLayoutParams(LayoutParams), which keeps the cast in onMeasure valid.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Shows the adapter's views as tags and follows its later data changes.
     */
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unhooked first, so its later changes no longer trigger reloads here.
        if (mAdapter != null && mDataSetObserver != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mDataSetObserver = new AdapterDataSetObserver();
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        reloadData();
    }

    /**
     * @param tagMode FLOW_TAG_CHECKED_NONE, FLOW_TAG_CHECKED_SINGLE or FLOW_TAG_CHECKED_MULTI
     */
    public void setTagCheckedMode(int tagMode) {
        mTagCheckMode = tagMode;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    private void reloadData() {
        removeAllViews();
        // Checks are keyed by position, so they are cleared along with the views, and a reload
        // always starts with nothing checked.
        mCheckedTagArray.clear();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // No view is recycled: on every reload, each item gets a new view from the adapter.
            final View childView = mAdapter.getView(i, null, this);
            mCheckedTagArray.put(i, false);
            childView.setSelected(false);
            addView(childView);
            childView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
                        // Single mode unchecks every other position and checks the tapped one.
                        // Tapping the tag that is already checked keeps it checked.
                        for (int k = 0; k < getChildCount(); k++) {
                            mCheckedTagArray.put(k, k == position);
                            getChildAt(k).setSelected(k == position);
                        }
                    } else if (mTagCheckMode == FLOW_TAG_CHECKED_MULTI) {
                        boolean checked = !mCheckedTagArray.get(position);
                        mCheckedTagArray.put(position, checked);
                        childView.setSelected(checked);
                    }
                    // The listener hears every tap in every mode, after the check state has
                    // changed.
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onItemClick(FlowTagLayout.this, childView, position);
                    }
                }
            });
        }
    }

    private class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    }
}
