/*
 * Builds one vertical column of a table. At construction it asks the owning TableLayout, through
 * Callback, for the adapter and sizes, then adds one adapter view per row. It measures itself as a
 * fixed stack of row cells. onClick maps a tap's y position back to a row and reports the child
 * view, row and column to the layout's item listener.
 */
package com.evtetec.golf.module.macth.score.table;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**********************
 *	页面:表格列
 **********************
 */
public class TableColumn extends LinearLayout {

    private int column;
    private Callback callback;

    /**
     * The callback must be assigned before init runs, because initContent reads the TableLayout
     * through it, and that layout's adapter must already be set.
     */
    public TableColumn(Context context, int column, Callback callback) {
        super(context);
        this.callback = callback;
        this.column = column;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size ignores the parent's specs. For example, column width 100 and padding
        // 10 give a width of 120, and 18 rows of 40 give a height of 720.
        int width = callback.getTableLayout().getTableColumnWidth() + callback.getTableLayout().getTableColumnPadding() * 2; // 设置每个列的宽度
        int height = callback.getTableLayout().getTableRowHeight() * getChildCount(); // 根据孩子数量，获得设置高度
        setMeasuredDimension(width, height);
    }

    private void init() {
        setOrientation(VERTICAL);
        initContent();
    }

    interface Callback {
        TableLayout getTableLayout();
    }

    private void initContent() {

        final int padding = callback.getTableLayout().getTableColumnPadding();
        final int width = callback.getTableLayout().getTableColumnWidth();

        List<View> subView = new ArrayList<>();

        TableAdapter adapter = callback.getTableLayout().getAdapter();

        int r = adapter.getRowCount();

        for (int i = 0; i < r; i++) {
            View view = adapter.getItemView(this, i, column);
            subView.add(view);
        }

        // One LayoutParams instance is shared by every row view, and each view gets the padded
        // column width and the row height.
        LayoutParams params = new LayoutParams(width + padding * 2, callback.getTableLayout().getTableRowHeight());

        for (View view : subView) {
            addView(view, params);
        }

    }

    public void onClick(int column, float y) {
        int c = getChildCount();
        for (int i = 0; i < c; i++) {
            View v = getChildAt(i);
            // Rows are scanned from the top, and the first one whose bottom is at or below y is
            // the tapped row. For example, with rows 40 high (bottoms 40, 80, 120), y 85 picks row
            // 2. If y lies below every row, nothing is reported.
            if (v.getBottom() >= y) {
                TableLayout.OnItemClickListener onItemClickListener = callback.getTableLayout().getOnItemClickListener();
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, i, column);
                }
                break;
            }
        }
    }

    // 1: 左对齐, 2: 右对齐, 其他: 居中
    private int getTextGravity(int gravitySource) {
        int gravity;
        switch (gravitySource) {
            case 1:
                gravity = Gravity.CENTER_VERTICAL;
                break;
            case 2:
                gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
            default:
                gravity = Gravity.CENTER;
                break;
        }
        return gravity;
    }
}
