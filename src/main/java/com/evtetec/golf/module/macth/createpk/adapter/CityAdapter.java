/*
 * Binds a list of Province records into province_item rows that show a name, a hole total, a
 * location and a style. newView inflates a row only when it is given no recycled view and tags it
 * with a ViewHolder. bindView reads that tag and fills the text views from the record at the row's
 * position.
 */
package com.evtetec.golf.module.macth.createpk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Province;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflate;
    /**
     * This is the same list reference passed to super, kept with its element type so bindView can
     * call Province getters directly by position.
     */
    private List<Province> model;

    public CityAdapter(Context mContext, List<Province> model) {
        super(mContext, model);
        this.model = model;
        this.layoutInflate = LayoutInflater.from(mContext);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflate.inflate(R.layout.province_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    @Override
    protected void bindView(View convertView, int position, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.courtText.setText(model.get(position).getName());
        // The integer total is joined to a one-character suffix, so a total of 18 renders as 18
        // followed by that suffix.
        viewHolder.holeText.setText(model.get(position).getTotal_hole()+"洞");
        viewHolder.positionText.setText(model.get(position).getLocation());
        viewHolder.sytleText.setText(model.get(position).getStyle());

    }


    class ViewHolder {
        LinearLayout CourtLayout;
        TextView courtText;
        TextView holeText;
        TextView distanceText;
        TextView positionText;
        TextView sytleText;
        /**
         * Each view id of the row is looked up once here; if the view is null, every field stays
         * null.
         */
        ViewHolder(View view) {
            if (view != null) {
                CourtLayout = view.findViewById(R.id.CourtLayout);
                courtText = view.findViewById(R.id.courtText);
                holeText = view.findViewById(R.id.holeText);
                sytleText = view.findViewById(R.id.sytleText);
                distanceText = view.findViewById(R.id.distanceText);
                positionText = view.findViewById(R.id.positionText);
            }
        }
    }
}
