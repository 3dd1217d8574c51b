/*
 * Lists leagues in a ListView row layout built on the framework BaseAdapter, which splits row
 * creation into newView and filling into bindView. newView inflates a row once and stores a
 * ViewHolder in its tag, and bindView reads that tag back to show the league's name, picture, type
 * and status. Tapping a row opens a detail screen chosen by league type, passing the league id as
 * the "leaguesId" extra.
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
import com.evtetec.golf.module.pk.leaguematch.activity.LeaguesDetailActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.MyLeaguesDeatailActivity;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

/**
 * 所有联赛适配器
 */

public class AllAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    /**
     * The same list passed to the superclass, kept typed so that bindView can read Leagues fields
     * by position.
     */
    private List<Leagues> list;

    /**
     * The list parameter is a raw List; any element that is not a Leagues would fail with a
     * ClassCastException only when bindView reads it.
     */
    public AllAdapter(Context context, List list) {
        super(context, list);
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View reuseView, int position, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so only new rows are inflated
        // and have their child views looked up.
        if (reuseView == null) {
            reuseView = layoutInflater.inflate(R.layout.adapter_all, parent, false);
            holder = new ViewHolder(reuseView);
            reuseView.setTag(holder);
        } else {
            holder = (ViewHolder) reuseView.getTag();
        }
        return reuseView;
    }

    @Override
    protected void bindView(View view, final int position, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Only the exact string "indiv" counts as an individual league; any other value, including
        // null, is shown as a team league.
        if ("indiv".equals(list.get(position).getLeague_type())) {
            viewHolder.typeTxt.setText("个人");
        } else {
            viewHolder.typeTxt.setText("球队");
        }
        GlideApp.with(context).load(list.get(position).getTopic_pic()).fitCenter().placeholder(R.drawable.meiyoushuju).into(viewHolder.leaguesImg);
        viewHolder.leaguesName.setText(list.get(position).getLeague_name());
        // Maps the server status string to a label, for example "not_start" becomes "未开赛"; any
        // value not listed, including null, falls through to "取消".
        if ("registing".equals(list.get(position).getStatus())) {
            viewHolder.typeStatus.setText("报名中");
        } else if ("not_start".equals(list.get(position).getStatus())) {
            viewHolder.typeStatus.setText("未开赛");
        } else if ("processing".equals(list.get(position).getStatus())) {
            viewHolder.typeStatus.setText("进行中");
        } else if ("finish".equals(list.get(position).getStatus())) {
            viewHolder.typeStatus.setText("已完成");
        } else {
            viewHolder.typeStatus.setText("取消");
        }


        // A new listener is set on every bind, replacing the one from the row's previous position,
        // so the position it captures always matches the row being shown.
        viewHolder.leaguesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Individual leagues open LeaguesDetailActivity with both the id and the type;
                // every other type opens MyLeaguesDeatailActivity with the id only.
                if ("indiv".equals(list.get(position).getLeague_type())) {
                    Intent intent = new Intent(context, LeaguesDetailActivity.class);
                    intent.putExtra("leaguesId", list.get(position).getLeague_id());
                    intent.putExtra("type", list.get(position).getLeague_type());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MyLeaguesDeatailActivity.class);
                    intent.putExtra("leaguesId", list.get(position).getLeague_id());
                    context.startActivity(intent);
                }
            }
        });


    }


    /**
     * Caches the row's child views so that binding a recycled row does not search the view tree
     * again.
     */
    class ViewHolder {
        LinearLayout leaguesLayout;
        TextView leaguesName;
        ImageView leaguesImg;
        TextView typeTxt;
        TextView typeStatus;

        ViewHolder(View view) {
            leaguesLayout = view.findViewById(R.id.leaguesLayout);
            leaguesName = view.findViewById(R.id.leaguesName);
            typeTxt = view.findViewById(R.id.typeTxt);
            typeStatus = view.findViewById(R.id.typeStatus);
            leaguesImg = view.findViewById(R.id.leaguesImg);
        }
    }


}
