/*
 * Vertical wheel picker built on ScrollView. setData fills a column of fixed-height TextViews with
 * two blank rows above and below the items. setCurrentPosition clamps the index, colours the
 * middle row black, scrolls that row to the centre and reports the choice. A touch release posts
 * the settle runnable, which polls the scroll offset until it stops and then snaps through
 * setCurrentPosition, so user scrolls and programmatic selection share one path. onMeasure fixes
 * the height at five rows, and onLayout re-applies the offset once the view has a size.
 */
package com.evtetec.golf.module.macth.score.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 竖向滚轮选择器：显示五行，中间一行为选中项。列表上下各有 2 个空行，
 * 所以 returndata 中的 selectedIndex 是选中项在数据中的位置加 2。
 */
public class WheelViews extends ScrollView {

    /**
     * Called from setCurrentPosition on every selection, including the one setData makes and every
     * snap after a touch, even when the index did not change.
     */
    public interface OnDataChangeListener {
        void onDataChange(Map<String, Map<String, Object>> returndata, String str);
    }

    private static final int PADDING_ROWS = 2;
    private final LinearLayout rows;
    private final int rowHeight;
    private List<String> items = new ArrayList<>();
    private int selected;
    private OnDataChangeListener onDataChangeListener;

    /**
     * 抬手后每 50ms 检查一次，滚动停下时对齐到最近的一行
     */
    private final Runnable settle = new Runnable() {
        // -1 means no poll is running; it is reset after each snap so the next release starts
        // afresh.
        private int lastY = -1;

        @Override
        public void run() {
            // A change since the last check means the scroll or fling is still moving, so it
            // checks again in 50ms; two equal readings in a row mean it has stopped.
            if (lastY != getScrollY()) {
                lastY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            lastY = -1;
            // Snaps to the nearest row: at density 3 a row is 108px, so scrollY 100 gives
            // round(0.93), which is row 1.
            setCurrentPosition(Math.round((float) getScrollY() / rowHeight));
        }
    };

    public WheelViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHeight = (int) (36 * getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setData(Map<String, List<String>> data, int selectedPos) {
        items = new ArrayList<>(data.get("data"));
        rows.removeAllViews();
        // Builds items.size() + 4 rows: for 3 items, i runs from -2 to 4, rows -2, -1, 3 and 4 are
        // blank, and item i sits at child i + 2.
        for (int i = -PADDING_ROWS; i < items.size() + PADDING_ROWS; i++) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setText(i >= 0 && i < items.size() ? items.get(i) : "");
            rows.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
        setCurrentPosition(selectedPos);
    }

    /**
     * 选中数据中的第 position 项（超出范围取最近的一项），并通知监听器
     */
    public void setCurrentPosition(int position) {
        // With an empty list the clamp gives max(0, -1) = 0, and getValue then returns an empty
        // string.
        selected = Math.max(0, Math.min(position, items.size() - 1));
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(i == selected + PADDING_ROWS ? Color.BLACK : Color.GRAY);
        }
        // Scrolling by selected rows shows children selected through selected + 4, whose middle is
        // the highlighted child selected + 2.
        smoothScrollTo(0, selected * rowHeight);
        if (onDataChangeListener != null) {
            onDataChangeListener.onDataChange(getReturndata(), getValue());
        }
    }

    public Map<String, Map<String, Object>> getReturndata() {
        Map<String, Object> data = new HashMap<>();
        data.put("selectedIndex", selected + PADDING_ROWS);
        data.put("value", getValue());
        return Collections.singletonMap("data", data);
    }

    private String getValue() {
        return items.isEmpty() ? "" : items.get(selected);
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(rowHeight * (PADDING_ROWS * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 数据在布局前设置时还无法滚动，布局后再滚到选中行
        scrollTo(0, selected * rowHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Removing before posting keeps a single settle chain pending per release.
            removeCallbacks(settle);
            post(settle);
        }
        return handled;
    }
}
