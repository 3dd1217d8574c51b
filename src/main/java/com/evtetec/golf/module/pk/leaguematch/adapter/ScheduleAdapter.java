/*
 * Shows a list of Schedules in schedule_item rows: the start time as received, the area, the city,
 * the court name and the player count. The rows have no click handling. newView only inflates a
 * row and tags it with a ViewHolder, and bindView fills that holder in.
 */
package com.evtetec.golf.module.pk.leaguematch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Schedules;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {

    /**
     * The element type is Schedules, unlike the Schedule items of the other adapters here. Because
     * the constructor takes a raw List, a wrong element type fails only when bindView casts it.
     */
    private List<Schedules> list = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public ScheduleAdapter(Context context, List list) {
        super(context, list);
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.schedule_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }else{
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(View convertView, int position, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Unlike the other schedule adapters, this one shows the start time unchanged and does not
        // split it.
        holder.timeTxt.setText(list.get(position).getStart_time());
        holder.regionTxt.setText(list.get(position).getMatch_area());
        holder.cityTxt.setText(list.get(position).getMatch_city());
        holder.nameTxt.setText(list.get(position).getCourt_name());
        // The count is joined to a person suffix, so a count of 12 shows as 12 followed by that
        // suffix.
        holder.nemberTxt.setText(list.get(position).getTotal_player_num()+"人");
    }

    class ViewHolder{
        LinearLayout schduleLayout;
        TextView timeTxt,regionTxt,cityTxt,nameTxt,nemberTxt;

        ViewHolder(View view){
            schduleLayout = (LinearLayout) view.findViewById(R.id.schduleLayout);
            timeTxt = (TextView) view.findViewById(R.id.timeTxt);
            regionTxt = (TextView) view.findViewById(R.id.regionTxt);
            cityTxt = (TextView) view.findViewById(R.id.cityTxt);
            nameTxt = (TextView) view.findViewById(R.id.nameTxt);
            nemberTxt = (TextView) view.findViewById(R.id.nemberTxt);
        }
    }
}
