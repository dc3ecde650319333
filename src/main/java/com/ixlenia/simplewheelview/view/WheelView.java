/*
 * Draws a list of strings as a vertical picker and lets the user drag or fling it, with
 * scrollOffset as the one shared position. Touch moves change the offset directly, kept between 0
 * and the last item's offset. On release the view either starts an OverScroller fling or settles
 * at once. computeScroll then follows the scroller each frame and moves scrollState from fling (1)
 * to settling (2) to rest (0). Only when it reaches rest is the nearest item selected. The
 * listener fires on a settle only if the index changed, but fires on every setCurrentItem call.
 */
package com.ixlenia.simplewheelview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the items are drawn in rows with the current one in the middle, between two
 * lines. Dragging or flinging scrolls them; when the wheel comes to rest on another item, the
 * SelectListener is told.
 */
public class WheelView extends View {
    /**
     * Only the measured height uses this: five rows, so the centred row has two rows above and two
     * below.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SELECTED_COLOR = 0xFFE8334A;
    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    private List<String> itemList = new ArrayList<>();
    private int currentItem;
    /** How far the list is scrolled, in pixels: item i is centred when it equals i * itemHeight. */
    private float scrollOffset;
    private int itemHeight;
    private Paint textPaint;
    private Paint linePaint;
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private float lastY;
    /** 0 at rest, 1 while a fling runs, 2 while settling on an item. */
    private int scrollState;
    private SelectListener selectListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        // Row height is 2.4 times the text size; for example 16sp at density 2 gives a 32px text
        // size and an itemHeight of 76 (76.8 truncated).
        itemHeight = (int) (textSize * 2.4f);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        // The separator lines are one dp thick, converted to pixels.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scroller = new OverScroller(context);
        // A release slower than this, in pixels per second, settles on the nearest item instead of
        // flinging.
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * Fills the wheel with the items of a WheelStyle: 1 hours, 2 minutes, 3 years, 4 months.
     */
    public void setWheelStyle(int style) {
        setWheelItemList(WheelStyle.getItemList(style));
    }

    public void setOnSelectListener(SelectListener listener) {
        selectListener = listener;
    }

    /**
     * Replaces the items; the current index is kept, or moved to the last item if the new list
     * is shorter.
     */
    public void setWheelItemList(List<String> list) {
        itemList = new ArrayList<>(list);
        // The index is pulled back to the new last item, or to 0 for an empty list; the listener
        // is not told here.
        if (currentItem > itemList.size() - 1) {
            currentItem = Math.max(itemList.size() - 1, 0);
        }
        // Any fling or settle still running is dropped, so the offset set next is the one that
        // holds.
        scroller.forceFinished(true);
        scrollState = 0;
        scrollOffset = currentItem * itemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to the item at index (kept within the list) and tells the listener.
     */
    public void setCurrentItem(int index) {
        if (itemList.isEmpty()) {
            return;
        }
        // The index is clamped, so 50 on a 24-item hour list becomes 23.
        index = Math.max(0, Math.min(index, itemList.size() - 1));
        scroller.forceFinished(true);
        scrollState = 0;
        scrollOffset = index * itemHeight;
        currentItem = index;
        invalidate();
        // Unlike select(), this tells the listener even when the index did not change.
        if (selectListener != null) {
            selectListener.onSelect(currentItem, itemList.get(currentItem));
        }
    }

    public int getItemCount() {
        return itemList.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (String item : itemList) {
            width = Math.max(width, (int) textPaint.measureText(item));
        }
        // itemHeight is added to the widest text as extra horizontal room.
        width += getPaddingLeft() + getPaddingRight() + itemHeight;
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // The row nearest the centre is highlighted even mid-scroll; offset 100 with itemHeight 76
        // gives 1.32, which rounds to 1.
        int middle = Math.round(scrollOffset / itemHeight);
        // ascent is negative and descent positive, so subtracting their midpoint centres the
        // glyphs vertically on y.
        float textCenter = (textPaint.ascent() + textPaint.descent()) / 2f;
        for (int i = 0; i < itemList.size(); i++) {
            // Item i sits on the centre line exactly when scrollOffset equals i * itemHeight.
            float y = centerY + i * itemHeight - scrollOffset;
            // Rows more than one row height outside the view are skipped and not drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            textPaint.setColor(i == middle ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawText(itemList.get(i), centerX, y - textCenter, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for an empty list means the view takes no part in the gesture.
        if (itemList.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                scrollState = 0;
                lastY = event.getY();
                // This stops a scrolling parent from taking over the vertical drag once this view
                // has the down event.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes the y value smaller, which raises the offset and
                // brings later items into the centre.
                scrollOffset = clamp(scrollOffset + lastY - event.getY());
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The velocity is in pixels per second and is positive for a downward finger. It
                // is negated for the fling so the offset falls, the same as in a drag.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                // The tracker is recycled on every up or cancel, and the next down event obtains a
                // fresh one.
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    scrollState = 1;
                    // The fling is bounded to 0 to maxOffset with no overscroll. State 1 makes
                    // computeScroll settle once the fling stops.
                    scroller.fling(0, (int) scrollOffset, 0, -velocity, 0, 0, 0, maxOffset());
                    invalidate();
                } else {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // invalidate() leads here on each frame. While the scroller runs, its position is copied
        // in. After it stops, state 1 starts the settle and state 2 snaps and selects.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            invalidate();
        } else if (scrollState == 1) {
            settle();
        } else if (scrollState == 2) {
            scrollState = 0;
            // The offset is snapped to an exact multiple so the drawn row lines up with the
            // selected index.
            scrollOffset = Math.round(scrollOffset / itemHeight) * itemHeight;
            select(Math.round(scrollOffset / itemHeight));
        }
    }

    /** Scrolls to the nearest item, then selects it. */
    private void settle() {
        // Offset 100 with itemHeight 76 gives index 1 and target 76, so a 200 ms scroll of -24
        // pixels starts.
        int index = Math.round(scrollOffset / itemHeight);
        int target = index * itemHeight;
        // The offset is truncated for this test, so a drag that stops at 76.4 counts as arrived
        // and is snapped directly.
        if (target == (int) scrollOffset) {
            scrollState = 0;
            scrollOffset = target;
            invalidate();
            select(index);
        } else {
            scrollState = 2;
            scroller.startScroll(0, (int) scrollOffset, 0, target - (int) scrollOffset, 200);
            invalidate();
        }
    }

    private void select(int index) {
        // The listener is told only when the resting index differs from the current one.
        if (index != currentItem) {
            currentItem = index;
            if (selectListener != null) {
                selectListener.onSelect(currentItem, itemList.get(currentItem));
            }
        }
    }

    private int maxOffset() {
        // An empty list gives 0, so clamp() holds the offset at 0.
        return Math.max(itemList.size() - 1, 0) * itemHeight;
    }

    private float clamp(float offset) {
        return Math.max(0, Math.min(offset, maxOffset()));
    }

    /**
     * Told when the wheel has come to rest on an item, or an item was set.
     */
    public interface SelectListener {
        void onSelect(int index, String text);
    }
}
