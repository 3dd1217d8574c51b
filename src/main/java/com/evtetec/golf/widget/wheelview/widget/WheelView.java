/*
 * A ListView fixed at five rows of 40dp that acts as a picker wheel, with the middle row holding
 * the selection. It hands its list, two padding rows, the row height, the current index and the
 * style to an ArrayWheelAdapter, which draws blank rows at both ends. When scrolling stops or a
 * row is tapped, choose snaps to the nearest item, clamps it and notifies the listener.
 * setWheelData and setSelection move the selection without notifying, and dispatchDraw overlays
 * the Holo lines and optional unit text on the middle row.
 */
package com.evtetec.golf.widget.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtetec.golf.widget.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示5行，中间一行为选中项，停止滚动时对齐到最近的一项
 */
public class WheelView extends ListView {
    private static final int WHEEL_SIZE = 5;

    public enum Skin {Holo, None}

    public static class WheelViewStyle {
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int textSize = 14;
        public int selectedTextSize = 16;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object o);
    }

    private final int itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayWheelAdapter adapter;
    private List list = new ArrayList();
    private WheelViewStyle style = new WheelViewStyle();
    private Skin skin = Skin.None;
    private int current;
    private OnWheelItemSelectedListener listener;
    private String extraText;
    private int extraTextColor, extraTextSize, extraMargin;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Row height in pixels, for example 80 at density 2.
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                View first = getChildAt(0);
                if (scrollState == SCROLL_STATE_IDLE && first != null) {
                    // The top visible row index equals the item index shown in the middle, because
                    // two padding rows sit above the first item. first.getTop() is zero or
                    // negative, so if more than half of that row has scrolled off, the next item
                    // is taken. For example, with itemHeight 80 and top -50, 50 > 40, so the first
                    // visible position plus 1 is chosen.
                    choose(getFirstVisiblePosition() + (-first.getTop() > itemHeight / 2 ? 1 : 0));
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting the two padding rows gives the tapped item's index. Taps on padding
                // rows give indexes that setSelection clamps to the first or last item.
                choose(position - WHEEL_SIZE / 2);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces the height to exactly five rows, whatever the layout asks for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * WHEEL_SIZE, MeasureSpec.EXACTLY));
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
        refresh();
    }

    public void setWheelData(List list) {
        this.list = list;
        // setSelection refreshes the adapter with the new list and clamps the old index into it;
        // for example, index 7 becomes 4 for a five-item list.
        setSelection(current);
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        refresh();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    //选中项右侧的单位文字
    public void setExtraText(String text, int textColor, int textSize, int margin) {
        extraText = text;
        extraTextColor = textColor;
        extraTextSize = textSize;
        extraMargin = margin;
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return current;
    }

    /**
     * 选中第 position 项（不回调监听）。列表顶部补了空行，所以第 position 行在最上面时它正好居中
     */
    @Override
    public void setSelection(int position) {
        // On an empty list, size-1 is -1, so Math.max leaves current at 0.
        current = Math.max(0, Math.min(position, list.size() - 1));
        refresh();
        // ListView puts this row at the top, and with two padding rows above it the item lands in
        // the middle row.
        super.setSelection(current);
    }

    private void choose(int position) {
        setSelection(position);
        // The size check covers an empty list, where current is 0 but there is no item to report.
        if (listener != null && current < list.size()) {
            listener.onItemSelected(current, list.get(current));
        }
    }

    private void refresh() {
        if (adapter != null) {
            // Padding is WHEEL_SIZE / 2, which is 2 rows.
            adapter.setWheel(list, WHEEL_SIZE / 2, itemHeight, current, style);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The top edge of the middle row lies two row heights down.
        int top = itemHeight * (WHEEL_SIZE / 2);
        if (skin == Skin.Holo) {
            paint.setColor(style.selectedTextColor);
            canvas.drawLine(0, top, getWidth(), top, paint);
            canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, paint);
        }
        if (extraText != null) {
            paint.setColor(extraTextColor);
            paint.setTextSize(extraTextSize);
            // The text starts extraMargin to the right of centre. Adding a third of the text size
            // to the row's vertical middle roughly centres the baseline.
            canvas.drawText(extraText, getWidth() / 2f + extraMargin, top + itemHeight / 2f + extraTextSize / 3f, paint);
        }
    }
}
