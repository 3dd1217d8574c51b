/*
 * Shows each string of the list in the nameTxt view of an adapter_number row. A row is inflated
 * only when no recycled view is passed in, and its text view is kept in a ViewHolder tag.
 */
package com.evtetec.golf.module.pk.leaguematch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class NumberAdapter extends BaseAdapter {

    /**
     * Keeps the caller's list object itself, so bindView always reads its current contents.
     */
    private List<String> list = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public NumberAdapter(Context context, List<String> list) {
        super(context, list);
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_number, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }else{
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(View convertView, int position, ViewGroup parent) {
        // Relies on the tag that newView set. The string is passed in as is, and a null entry
        // leaves the text view empty.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.nameTxt.setText(list.get(position));
    }

    class ViewHolder{
        TextView nameTxt;

        ViewHolder(View view){
            nameTxt = (TextView) view.findViewById(R.id.nameTxt);
        }
    }

}
