/*
 * Shows a list of Schedule items as rows of adapter_myleague, giving each row the month and day of
 * its start time, the area, the city and the court name. newView keeps the child views in a
 * ViewHolder tag that bindView reuses. A tap serializes the whole Schedule to JSON with Gson and
 * opens AddScheduleActivity with it under "Schedule", along with a "number" extra of "99".
 */
package com.evtetec.golf.module.pk.leaguematch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Schedule;
import com.evtetec.golf.module.pk.leaguematch.activity.AddScheduleActivity;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyLeagueAdapter extends BaseAdapter {

    private List<Schedule> list = new ArrayList<>();
    private final LayoutInflater layoutInflater;

    public MyLeagueAdapter(Context context, List<Schedule> list) {
        super(context, list);
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_myleague, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }else{
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(View convertView, final int position, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Before any first space, the start time must hold at least three dash-separated fields.
        // The second and third are joined, so a "yyyy-MM-dd HH:mm" value shows as "MM-dd".
        String time = list.get(position).getStart_time();

        String start_time[] = time.split(" ");
        String start_time2[] = start_time[0].split("-");
        String start_time3 = start_time2[1]+"-"+start_time2[2];

        holder.timeTxt.setText(start_time3);
        holder.qyTxt.setText(list.get(position).getMatch_area());
        holder.cityTxt.setText(list.get(position).getMatch_city());
        holder.qcTxt.setText(list.get(position).getCourt_name());

        list.get(position).getParticipants();

        if("p".equals(ClientAppInfo.getInstance().getUserId())){
            holder.qyTxt.setText(list.get(position).getMatch_area());
        }

        holder.qyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,AddScheduleActivity.class);

                // The activity receives a JSON copy of the item as it is at tap time. Nothing it
                // changes can reach this list's object through the intent.
                Gson gson = new Gson();
                String dataStr = gson.toJson(list.get(position));

                intent.putExtra("number", "99");
                intent.putExtra("Schedule",dataStr);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds the row's clickable layout and four text views, each looked up once per inflated row.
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
