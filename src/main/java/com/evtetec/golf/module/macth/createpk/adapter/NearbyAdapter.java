/*
 * Shows nearby courts as rows with name, hole total, whole-kilometre distance and location. Each
 * newView call inflates a new row and tags it with a ViewHolder, ignoring convertView. bindView
 * reads that tag and fills the holder from the court at the position.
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

public class NearbyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Court> court;

    public NearbyAdapter(Context context, List<Court> court) {
        super(context, court);
        // This is a typed handle on the list also given to super, used by bindView to read Court
        // getters.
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
        viewHolder.holeText.setText(court.get(position).getTotal_hole()+"洞");
        String distance = court.get(position).getDistance().split("\\.")[0];
        // The distance string is split on a literal dot and only the part before it is kept. So
        // "12.68" shows as 12km with no rounding, and "7", which has no dot, shows as 7km.
        viewHolder.distanceText.setText(court.get(position).getDistance().split("\\.")[0]+"km");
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
