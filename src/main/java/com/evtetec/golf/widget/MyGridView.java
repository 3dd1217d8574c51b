/*
 * GridView that measures itself tall enough for all its rows, so it lays out fully expanded and
 * never scrolls internally.
 */
package com.evtetec.golf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * desc   : 全部展开、不滚动的GridView
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, since its top two bits
     * hold the mode; AT_MOST with it lets the grid reach its full content height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Measure Specification
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        //设置显示 默认展开 不保留系统测量模式（没有滚动条）
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
