/*
 * Lists Team entries, each row showing the team name and its logo. newView inflates
 * adapter_cj_myteam and caches the views in a ViewHolder tag, and bindView fills them from the
 * team at the given position.
 */
package com.evtetec.golf.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Team;
import com.evtetec.golf.glide.GlideApp;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

public class TeamReleaseAdapter extends BaseAdapter {
	private List<Team> list;
	private LayoutInflater layoutInflater;

	public TeamReleaseAdapter(Context context, List<Team> itemList) {
		super(context, itemList);
		this.list = itemList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	protected View newView(View convertView, final int position, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_cj_myteam, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		} else {
			ViewHolder tag = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	@Override
	protected void bindView(View convertView, final int position, ViewGroup parent) {
		// The cast relies on newView having stored a ViewHolder as this view's tag.
		final ViewHolder holder = (ViewHolder) convertView.getTag();

		holder.NameTxt.setText(list.get(position).getTeam_name());
		// Glide loads the logo asynchronously, crops it to a circle and shows grzx_touxiang until
		// it arrives.
		GlideApp.with(context).load(list.get(position).getLogo()).circleCrop().placeholder(R.drawable.grzx_touxiang).into(holder.TouxImg);
	}

	class ViewHolder {
		/**
		 * teamLayout is looked up, but this adapter sets no listener on it.
		 */
		LinearLayout teamLayout;
		ImageView TouxImg;
		TextView NameTxt;

		public ViewHolder(View view) {
			teamLayout = view.findViewById(R.id.teamLayout);
			TouxImg = view.findViewById(R.id.TouxImg);
			NameTxt = view.findViewById(R.id.NameTxt);
		}
	}
}
