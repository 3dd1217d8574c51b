/*
 * Lists Match entries as schedule rows showing start time, initiator, course, status, match type,
 * a title and a type icon, and opens a details screen when a row is tapped. newView inflates
 * my_schedule_item and stores a ViewHolder in the tag. bindView maps the match's status and type
 * strings to Chinese labels and icons. Individual and in-team matches both open PkDetailsActivity,
 * and team-versus-team matches open GameDetailsActivity.
 */
package com.evtetec.golf.module.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Match;
import com.evtetec.golf.module.pk.personalpk.activity.PkDetailsActivity;
import com.evtetec.golf.module.pk.teampk.activity.GameDetailsActivity;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

public class MyScheduleAdapter extends BaseAdapter {
	private final LayoutInflater layoutInflate;

	private List<Match> list;

	public MyScheduleAdapter(Context context, List<Match> list) {
		super(context, list);
		this.list = list;
		layoutInflate = LayoutInflater.from(context);
	}

	@Override
	protected View newView(View convertView, int position, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflate.inflate(R.layout.my_schedule_item, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		} else {
			ViewHolder tag = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}

	@Override
	protected void bindView(View convertView, final int position, ViewGroup parent) {
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.teamTimeTxt.setText(list.get(position).getStart_time());

		// Only an exact empty string switches to the nickname here; the title set below also
		// treats null as missing.
		if ("".equals(list.get(position).getCreator_remark_name())){
			holder.InitiatorNameText.setText(list.get(position).getCreator_nickname());
		}else {
			holder.InitiatorNameText.setText(list.get(position).getCreator_remark_name());
		}

			holder.teamLocationTxt.setText(list.get(position).getCourt_name());

			// Status labels: registing becomes 报名中 (registering), not_start becomes 未开赛 (not
			// started), processing becomes 进行中 (in progress), and finish becomes 结束 (finished).
			// Any other value, null included, shows 取消 (cancelled).
			if ("registing".equals(list.get(position).getMatch_status())) {
				holder.statusTxt.setText("报名中");
			}else if ("not_start".equals(list.get(position).getMatch_status())){
				holder.statusTxt.setText("未开赛");
			}else if ("processing".equals(list.get(position).getMatch_status())){
				holder.statusTxt.setText("进行中");
			}else if ("finish".equals(list.get(position).getMatch_status())){
				holder.statusTxt.setText("结束");
			}else {
				holder.statusTxt.setText("取消");
			}

			// The match type chooses the label, the title and the icon together. Individual and
			// in-team matches title the row with the creator's remark name or nickname;
			// team-versus-team matches use the event name. A type outside these three sets none of
			// the three views.
			if ("indiv_match".equals(list.get(position).getMatch_type())){
				holder.typeTxt.setText("<个人赛>");
				if (list.get(position).getCreator_remark_name() == null || list.get(position).getCreator_remark_name().isEmpty()){
					holder.teamNameTxt.setText(list.get(position).getCreator_nickname());
				}else {
					holder.teamNameTxt.setText(list.get(position).getCreator_remark_name());
				}
				// The icon is set as the ImageView's background, not as its image source.
				holder.headImg.setBackgroundResource(R.drawable.qiudui_gerenpk);
			}else if ("team_internal".equals(list.get(position).getMatch_type())){
				holder.typeTxt.setText("<队内赛>");
				if (list.get(position).getCreator_remark_name() == null || list.get(position).getCreator_remark_name().isEmpty()){
					holder.teamNameTxt.setText(list.get(position).getCreator_nickname());
				}else {
					holder.teamNameTxt.setText(list.get(position).getCreator_remark_name());
				}
				holder.headImg.setBackgroundResource(R.drawable.duineisai);
			}else if ("team_competition".equals(list.get(position).getMatch_type())){
				holder.typeTxt.setText("<队际赛>");
				holder.teamNameTxt.setText(list.get(position).getEvent_name());
				holder.headImg.setBackgroundResource(R.drawable.duijisai);
			}
		// The listener is set again on every bind and reads list.get(position) at tap time, so it
		// follows the row's current position.
		holder.teamLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both PK branches pass only matchId, while the team branch also adds flag
				// "competition" for GameDetailsActivity; an unknown type does nothing on tap.
				if ("indiv_match".equals(list.get(position).getMatch_type())){
					Intent intent = new Intent(context, PkDetailsActivity.class);
					intent.putExtra("matchId",list.get(position).getMatch_id());
					context.startActivity(intent);
				}else if ("team_internal".equals(list.get(position).getMatch_type())){
					Intent intent = new Intent(context, PkDetailsActivity.class);
					intent.putExtra("matchId",list.get(position).getMatch_id());
					context.startActivity(intent);
				}else if ("team_competition".equals(list.get(position).getMatch_type())){
					Intent intent = new Intent(context, GameDetailsActivity.class);
					intent.putExtra("matchId",list.get(position).getMatch_id());
					intent.putExtra("flag","competition");
					context.startActivity(intent);
				}
			}
		});
	}

	class ViewHolder {
		ImageView headImg;
		LinearLayout teamLayout;
		TextView statusTxt, teamNameTxt, InitiatorNameText, teamLocationTxt, teamTimeTxt, typeTxt;

		public ViewHolder(View view) {
			teamLayout = view.findViewById(R.id.teamLayout);
			headImg = view.findViewById(R.id.headImg);
			teamNameTxt = view.findViewById(R.id.teamNameTxt);
			teamTimeTxt = view.findViewById(R.id.teamTimeTxt);
			InitiatorNameText = view.findViewById(R.id.InitiatorNameText);
			teamLocationTxt = view.findViewById(R.id.teamLocationTxt);
			statusTxt = view.findViewById(R.id.statusTxt);
			typeTxt = view.findViewById(R.id.typeTxt);
		}
	}
}
