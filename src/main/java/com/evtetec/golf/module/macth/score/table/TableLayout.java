/*
 * Table that scrolls sideways, whose single child is a LinearLayout holding one TableColumn per
 * adapter column. Sizes are fixed in dp and converted to pixels once, in the constructor.
 * dispatchTouchEvent feeds taps to a GestureDetector, which finds the column under the finger and
 * passes it the tap's y inside that column. Each column receives this layout through the one
 * shared callback.
 */
package com.evtetec.golf.module.macth.score.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**********************
 *	页面:表格，每个适配器列是一个 TableColumn，列多时可横向滚动
 **********************
 */
public class TableLayout extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onClick(View view, int row, int column);
    }

    private final LinearLayout columns;
    private final int tableColumnWidth;
    private final int tableColumnPadding;
    private final int tableRowHeight;
    private TableAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private final GestureDetector gestureDetector;
    private final TableColumn.Callback callback = new TableColumn.Callback() {
        @Override
        public TableLayout getTableLayout() {
            return TableLayout.this;
        }
    };

    public TableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates. At density 1.5, width, padding and row height come to 60, 3 and 72
        // px; at density 3.0 they come to 120, 6 and 144 px.
        tableColumnWidth = (int) (40 * density);
        tableColumnPadding = (int) (2 * density);
        tableRowHeight = (int) (48 * density);
        setHorizontalScrollBarEnabled(false);
        columns = new LinearLayout(context);
        // HorizontalScrollView takes one direct child, so every column goes into this
        // LinearLayout.
        addView(columns);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 点击位置换算成列内坐标，由该列找出被点的行
                float x = e.getX() + getScrollX() - columns.getLeft();
                // Example: a tap at x 30 with scrollX 100 and columns at left 0 gives 130, which
                // falls in a column spanning 80 to 160.
                for (int i = 0; i < columns.getChildCount(); i++) {
                    TableColumn column = (TableColumn) columns.getChildAt(i);
                    if (x >= column.getLeft() && x < column.getRight()) {
                        // y is shifted the same way into the column's own coordinates. The child
                        // index matches the adapter column, because columns are added in order.
                        column.onClick(i, e.getY() + getScrollY() - columns.getTop() - column.getTop());
                        return true;
                    }
                }
                // A tap to the right of the last column hits nothing and is reported as unhandled.
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event before the children do, and its result is ignored, so
        // scrolling and child touches work as usual.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setAdapter(TableAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    public TableAdapter getAdapter() {
        return adapter;
    }

    /**
     * 按适配器当前的数据重建所有列
     */
    public void notifyDataSetChanged() {
        columns.removeAllViews();
        // With no adapter, or with zero rows, the table is left empty even if the adapter reports
        // columns.
        if (adapter == null || adapter.getRowCount() == 0) {
            return;
        }
        int c = adapter.getColumnCount();
        for (int i = 0; i < c; i++) {
            columns.addView(new TableColumn(getContext(), i, callback));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public int getTableColumnWidth() {
        return tableColumnWidth;
    }

    public int getTableColumnPadding() {
        return tableColumnPadding;
    }

    public int getTableRowHeight() {
        return tableRowHeight;
    }
}
