/*
 * Renders Schedule items with the same adapter_regional row layout that RegionalAdapter uses, but
 * shows the full city name. newView puts a ViewHolder in a new row's tag, and bindView fills in
 * month-day, area, city and court from the item at the given position. Tapping a row opens
 * BranchEventActivity with the schedule's id as "ScheduleId".
 */
package com.evtetec.golf.module.pk.leaguematch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Schedule;
import com.evtetec.golf.module.pk.leaguematch.activity.BranchEventActivity;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoutineAdapter extends BaseAdapter {

    private List<Schedule> list = new ArrayList<>();
    private final LayoutInflater layoutInflater;

    public RoutineAdapter(Context context, List<Schedule> list) {
        super(context, list);
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        if (convertView == null) {
            // Because this layout is shared, the ids looked up in ViewHolder must stay in
            // adapter_regional for both adapters.
            convertView = layoutInflater.inflate(R.layout.adapter_regional, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }else{
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(View convertView, final int position, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The part before the first space is split on dashes, and its second and third fields are
        // kept, so "yyyy-MM-dd HH:mm" reads "MM-dd". It needs at least three such fields.
        String time = list.get(position).getStart_time();

        String start_time[] = time.split(" ");
        String start_time2[] = start_time[0].split("-");
        String start_time3 = start_time2[1]+"-"+start_time2[2];

        holder.timeTxt.setText(start_time3);
        holder.qyTxt.setText(list.get(position).getMatch_area());
        holder.cityTxt.setText(list.get(position).getMatch_city());
        holder.qcTxt.setText(list.get(position).getCourt_name());

        // Set on each bind, so a recycled row opens the schedule now at its position, looked up
        // when the row is tapped.
        holder.qyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BranchEventActivity.class);
                intent.putExtra("ScheduleId",list.get(position).getSchedule_id());
                context.startActivity(intent);
            }
        });
    }

    class ViewHolder{
        LinearLayout qyLayout;
        TextView timeTxt,qyTxt,cityTxt,qcTxt;

        ViewHolder(View view){
            qyLayout = (LinearLayout) view.findViewById(R.id.qyLayout);
            timeTxt = (TextView) view.findViewById(R.id.timeTxt);
            qyTxt = (TextView) view.findViewById(R.id.qyTxt);
            cityTxt = (TextView) view.findViewById(R.id.cityTxt);
            qcTxt = (TextView) view.findViewById(R.id.qcTxt);
        }
    }
}
