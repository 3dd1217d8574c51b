/*
 * Lists strings as centred text rows with 12dp padding, reusing any recycled row as it is and
 * setting only its text in bindView.
 */
package com.ui.uiframework.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ui.uiframework.util.DensityUtil;

import java.util.List;

/**
 * 弹窗中按钮文字的列表，每行一个居中的文字
 */
public class DialogAdapter extends BaseAdapter<String> {

    public DialogAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        // A recycled row already has its padding and gravity, so only new rows are styled.
        if (convertView != null) {
            return convertView;
        }
        TextView textView = new TextView(parent.getContext());
        // 12dp is converted to pixels for the current screen density.
        int padding = DensityUtil.dip2px(parent.getContext(), 12);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @Override
    protected void bindView(View view, int position, ViewGroup parent) {
        ((TextView) view).setText(list.get(position));
    }
}
