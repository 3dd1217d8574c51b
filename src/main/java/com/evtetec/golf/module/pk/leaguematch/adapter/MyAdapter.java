/*
 * Fills list rows from a list of Leagues. newView inflates adapter_all and stores a ViewHolder in
 * the row's tag, and bindView reads that holder back to show the type, cover image, name and
 * status of the item at the given position. Tapping a row opens MyLeaguesDeatailActivity with that
 * league's id as the "leaguesId" extra.
 */
package com.evtetec.golf.module.pk.leaguematch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Leagues;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.pk.leaguematch.activity.MyLeaguesDeatailActivity;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends BaseAdapter {

    /**
     * Holds the caller's list object itself, not a copy. Because the constructor takes a raw List,
     * every element must be a Leagues, or bindView fails when it casts one.
     */
    private List<Leagues> list = new ArrayList<>();
    private final LayoutInflater layoutInflater;

    public MyAdapter(Context context, List list) {
        super(context, list);
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_all, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }else{
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(View convertView, int position, ViewGroup parent) {
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Only the exact string "indiv" gets the individual label. Any other type, null included,
        // gets the team label, because equals is called on the literal.
        if("indiv".equals(list.get(position).getLeague_type())){
            holder.typeTxt.setText("个人");
        }else {
            holder.typeTxt.setText("球队");
        }

        GlideApp.with(context)
                .load(list.get(position).getTopic_pic())
                .centerCrop()
                .placeholder(R.drawable.meiyoushuju)
                .into(holder.leaguesImg);
        holder.leaguesName.setText(list.get(position).getLeague_name());
        // Four known status strings have their own labels. Any other value, null included, shows
        // the cancelled label.
        if("registing".equals(list.get(position).getStatus())){
            holder.typeStatus.setText("报名中");
        }else if("not_start".equals(list.get(position).getStatus())){
            holder.typeStatus.setText("未开赛");
        }else if("processing".equals(list.get(position).getStatus())){
            holder.typeStatus.setText("进行中");
        }else if("finish".equals(list.get(position).getStatus())){
            holder.typeStatus.setText("结束");
        }else {
            holder.typeStatus.setText("取消");
        }

        // Each bind sets a fresh listener, so a recycled row never opens the league it showed
        // earlier. The item is looked up by position when the row is tapped.
        holder.leaguesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyLeaguesDeatailActivity.class);
                intent.putExtra("leaguesId",list.get(position).getLeague_id());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Built once per inflated row, so bindView skips repeated findViewById lookups.
     */
    class ViewHolder{
        LinearLayout leaguesLayout;
        TextView leaguesName,typeTxt,typeStatus;
        ImageView leaguesImg;

        ViewHolder(View view){
            leaguesLayout = (LinearLayout) view.findViewById(R.id.leaguesLayout);
            leaguesName = (TextView) view.findViewById(R.id.leaguesName);
            typeTxt = (TextView) view.findViewById(R.id.typeTxt);
            typeStatus = (TextView) view.findViewById(R.id.typeStatus);
            leaguesImg = (ImageView) view.findViewById(R.id.leaguesImg);
        }
    }
}
