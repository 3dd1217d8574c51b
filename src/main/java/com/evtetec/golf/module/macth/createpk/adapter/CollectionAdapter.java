/*
 * Shows collected courts as nearby_adapter rows with name, hole total and location, leaving the
 * distance view untouched. newView inflates a fresh row and ViewHolder on every call and ignores
 * convertView. bindView fills that holder from the court list at the given position.
 */
package com.evtetec.golf.module.macth.createpk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Court;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Court> court;

    public CollectionAdapter(Context context, List<Court> court) {
        super(context, court);
        // This is a typed handle on the same list handed to super, so bindView can call Court
        // getters without casts, since the class extends the raw BaseAdapter.
        this.court=court;
        this.context=context;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        convertView = inflater.inflate(R.layout.nearby_adapter, parent, false);
        convertView.setTag(new ViewHolder(convertView));
        return convertView;
    }

    @Override
    protected void bindView(View convertView, int position, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.courtText.setText(court.get(position).getName());
        // The hole total is an int joined to a suffix character, so 9 becomes 9 followed by that
        // character.
        viewHolder.holeText.setText(court.get(position).getTotal_hole()+"洞");
        viewHolder.positionText.setText(court.get(position).getLocation());

    }


    class ViewHolder {
        LinearLayout CourtLayout;
        TextView courtText;
        TextView holeText;
        TextView distanceText;
        TextView positionText;
        ViewHolder(View view) {
            if (view != null) {
                CourtLayout = view.findViewById(R.id.CourtLayout);
                courtText = view.findViewById(R.id.courtText);
                holeText = view.findViewById(R.id.holeText);
                distanceText = view.findViewById(R.id.distanceText);
                positionText = view.findViewById(R.id.positionText);
            }
        }
    }
}
