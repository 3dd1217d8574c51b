/*
 * Generic list adapter base that holds a context and a list and splits getView into two hooks:
 * newView creates or reuses the row view, then bindView fills it for the same position. getCount
 * treats a null list as empty, while getItem indexes the list directly. getData returns the held
 * list itself, so changes made through it show after notifyDataSetChanged.
 */
package com.ui.uiframework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 列表适配器基类：子类在newView中创建或复用行视图，在bindView中填充第position条数据
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected Context context;
    protected List<T> list;

    public BaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    public List<T> getData() {
        return list;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = newView(convertView, position, parent);
        // bindView runs on every call, for new and reused views alike, so it must set every field
        // of the row.
        bindView(view, position, parent);
        return view;
    }

    /**
     * @param convertView 可复用的视图，可能为null
     */
    protected abstract View newView(View convertView, int position, ViewGroup parent);

    protected abstract void bindView(View view, int position, ViewGroup parent);
}
