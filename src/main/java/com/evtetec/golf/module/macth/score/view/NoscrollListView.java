/*
 * Lets a ListView sit inside a scrolling parent by measuring it tall enough to show every row, so
 * the list itself never scrolls and its height follows its content.
 */
package com.evtetec.golf.module.macth.score.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * @Description: 不滚动、按内容展开全部高度的ListView
 */
public class NoscrollListView extends ListView {
    public NoscrollListView(Context context) {
        super(context);
    }

    public NoscrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoscrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold next to its two mode
        // bits; with AT_MOST, ListView measures all its rows and reports their total height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
