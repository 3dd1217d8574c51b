/*
 * Builds a scrolling picker on top of ScrollView. A vertical LinearLayout holds one fixed-height
 * row per adapter item plus blank rows at both ends, and the target scroll offset is currentItem
 * times the row height. Adapter changes reach the wheel through a DataSetObserver, which rebuilds
 * every row. When a drag or fling ends, a posted Runnable waits for the scrolling to stop and then
 * snaps through setCurrentItem, which notifies the changing listeners only when the index moves.
 */
package com.evtetec.golf.module.personalcenter.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.evtetec.golf.module.personalcenter.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel view: five visible rows, the middle one is the current item. Two empty items
 * from the adapter pad each end so the first and last items can reach the middle.
 */
public class WheelView extends ScrollView {

    /**
     * For example, with currentItem 3 the view shows rows 3 to 7, and the middle row, row 5, is
     * item 3 because rows 0 and 1 are blank.
     */
    private static final int PADDING_ITEMS = 2;
    private final LinearLayout itemsLayout;
    private final int itemHeight;
    private final Paint centerPaint = new Paint();
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    /**
     * After the finger is lifted, checks every 50 ms and snaps to the nearest item once scrolling stops.
     */
    private final Runnable settle = new Runnable() {
        // The scroll position seen at the previous check. -1 means no check has run yet, and it is
        // reset after snapping so the next release starts afresh.
        private int lastY = -1;

        @Override
        public void run() {
            if (lastY != getScrollY()) {
                lastY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            // Rounds to the nearest row. For example, scrollY 250 with itemHeight 72 gives 3.47,
            // so the wheel snaps to item 3 at offset 216.
            setCurrentItem(Math.round((float) getScrollY() / itemHeight));
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 36 dp converted to pixels; every row and the measured height are multiples of this
        // value.
        itemHeight = (int) (36 * getResources().getDisplayMetrics().density);
        centerPaint.setColor(0x22000000);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Detaching from the old adapter stops its later changes from rebuilding this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        viewAdapter.registerDataSetObserver(dataObserver);
        rebuild();
    }

    private void rebuild() {
        itemsLayout.removeAllViews();
        int count = viewAdapter.getItemsCount();
        for (int i = -PADDING_ITEMS; i < count + PADDING_ITEMS; i++) {
            itemsLayout.addView(i >= 0 && i < count
                            ? viewAdapter.getItem(i, null, itemsLayout)
                            : viewAdapter.getEmptyItem(null, itemsLayout),
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Clamps the kept index to the new item count without notifying listeners. With no items,
        // min gives -1 and max lifts it to 0.
        currentItem = Math.max(0, Math.min(currentItem, count - 1));
        scrollTo(0, currentItem * itemHeight);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item (clamped to the adapter's range) and tells the changing listeners if it moved.
     */
    public void setCurrentItem(int index) {
        int old = currentItem;
        // An empty adapter clamps any index to 0.
        currentItem = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        smoothScrollTo(0, currentItem * itemHeight);
        if (old != currentItem) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly five rows, whatever the layout asks for.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (PADDING_ITEMS * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Items added before layout cannot be scrolled to yet, so scroll once laid out.
        scrollTo(0, currentItem * itemHeight);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The canvas is already offset by the scroll here, so adding getScrollY keeps the band on
        // the third visible row.
        int top = getScrollY() + PADDING_ITEMS * itemHeight;
        canvas.drawRect(0, top, getWidth(), top + itemHeight, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Removing a pending run first keeps only one settle chain. Posting after the finger
            // lifts lets a fling keep moving until two checks in a row see the same position.
            removeCallbacks(settle);
            post(settle);
        }
        return handled;
    }
}
