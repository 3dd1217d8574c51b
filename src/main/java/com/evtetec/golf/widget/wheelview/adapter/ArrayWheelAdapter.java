/*
 * Supplies WheelView with text rows: the real items plus padding blank rows before and after them,
 * so that the first and last items can scroll into the middle row. WheelView pushes the list,
 * padding, row height, selected index and style through setWheel, which triggers a redraw.
 * Positions are shifted by padding to find each item, and the selected item gets the selected
 * colour and size.
 */
package com.evtetec.golf.widget.wheelview.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtetec.golf.widget.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮的文字数据源：上下各补若干空行，使首尾项也能滚到中间
 */
public class ArrayWheelAdapter<T> extends BaseAdapter {
    private final Context context;
    private List<T> list = new ArrayList<>();
    private int padding, itemHeight, selected;
    private WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();

    public ArrayWheelAdapter(Context context) {
        this.context = context;
    }

    public void setWheel(List<T> list, int padding, int itemHeight, int selected, WheelView.WheelViewStyle style) {
        this.list = list;
        this.padding = padding;
        this.itemHeight = itemHeight;
        this.selected = selected;
        this.style = style;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, 10 items with padding 2 give 14 rows.
        return list.size() + padding * 2;
    }

    @Override
    public T getItem(int position) {
        int index = position - padding;
        // Padding rows map outside the list and return null, which getView shows as empty text.
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
        }
        // Applied to new and recycled views alike, so every row has the fixed height WheelView
        // measures with.
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        T item = getItem(position);
        textView.setText(item == null ? "" : item.toString());
        // selected is a list index, so the padding is removed before comparing; with padding 2,
        // index 0 is row 2.
        boolean isSelected = position - padding == selected;
        textView.setTextColor(isSelected ? style.selectedTextColor : style.textColor);
        // setTextSize treats these sizes as sp.
        textView.setTextSize(isSelected ? style.selectedTextSize : style.textSize);
        return textView;
    }
}
