/*
 * Lists Schedule items in adapter_regional rows showing the month and day of the start time, the
 * area, a city cut to two characters and the court name. newView stores a ViewHolder in the tag of
 * each freshly inflated row, and bindView reads it back. Tapping a row opens BranchEventActivity
 * with that schedule's id as "ScheduleId".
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

public class RegionalAdapter extends BaseAdapter {

    private List<Schedule> list = new ArrayList<>();
    private final LayoutInflater layoutInflater;

    public RegionalAdapter(Context context, List<Schedule> list) {
        super(context, list);
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        if (convertView == null) {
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
        // Only the text before the first space is used, and it needs at least three dash-separated
        // fields. A "yyyy-MM-dd HH:mm" value shows as "MM-dd".
        String time = list.get(position).getStart_time();

        String start_time[] = time.split(" ");
        String start_time2[] = start_time[0].split("-");
        String start_time3 = start_time2[1]+"-"+start_time2[2];

        holder.timeTxt.setText(start_time3);
        holder.qyTxt.setText(list.get(position).getMatch_area());
        // Only the first two characters of the city are shown. A shorter city is shown whole,
        // and a null city shows nothing.
        String match_city = list.get(position).getMatch_city();
        // Math.min keeps substring's end inside the string, so an empty city yields an empty label
        // instead of an exception.
        holder.cityTxt.setText(match_city == null ? "" : match_city.substring(0, Math.min(2, match_city.length())));
        holder.qcTxt.setText(list.get(position).getCourt_name());

        // A listener is set anew on each bind, so a recycled row opens the schedule it now shows.
        // The position is read again when the row is tapped.
        holder.qyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BranchEventActivity.class);
                intent.putExtra("ScheduleId",list.get(position).getSchedule_id());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Found once per inflated row. The ids must exist in adapter_regional, or the fields stay
     * null.
     */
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
