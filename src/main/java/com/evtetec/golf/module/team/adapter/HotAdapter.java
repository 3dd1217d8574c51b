/*
 * Binds HotTeam entries to rows that show the logo, name, follower count, location and member
 * count, plus a status label that is visible only when the team is marked as followed. A tap
 * branches on the entry's in-team flag. Members go to TeamDetailActivity with the team id and the
 * entry's position value. Everyone else goes to HotTeamDetailActivity with the in-team flag, the
 * request status and the follow flag. As in the sibling adapters, newView puts a ViewHolder in the
 * row tag and bindView reads it back.
 */
package com.evtetec.golf.module.team.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.HotTeam;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.team.activity.HotTeamDetailActivity;
import com.evtetec.golf.module.team.activity.TeamDetailActivity;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

public class HotAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;

    private List<HotTeam> list;
    private Context mContext;

    public HotAdapter(Context context, List<HotTeam> list) {
        super(context, list);
        this.list = list;
        this.mContext = context;
        layoutInflater =LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated and tagged only when nothing is offered for recycling.
            convertView = layoutInflater.inflate(R.layout.adapter_hot, parent, false);

            convertView.setTag(new ViewHolder(convertView));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void bindView(View container, final int position, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) container.getTag();

        GlideApp.with(this.context).load(list.get(position).getLogo()).circleCrop().placeholder(R.drawable.grzx_touxiang).into(holder.headImg);
        holder.teamNameTxt.setText(list.get(position).getTeam_name());
        holder.FenSiTxt.setText(list.get(position).getFollower_num());
        holder.WeiZhiTxt.setText(list.get(position).getLocation());
        holder.duiYuanTxt.setText(list.get(position).getMember_num());

        // Writing "true".equals(...) makes null, "false" or any other value count as not followed.
        // Both branches set visibility explicitly because a recycled row keeps whatever visibility
        // the previous team left on it.
        if (("true").equals(list.get(position).is_follow())){
            holder.statusTxt.setVisibility(View.VISIBLE);
        } else {
            holder.statusTxt.setVisibility(View.GONE);
        }
        holder.dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "true" counts as membership. For example, in_team "true"
                // opens TeamDetailActivity with "teamId" and "teamPos", while null or "false"
                // takes the HotTeamDetailActivity branch below.
                if (("true").equals(list.get(position).getIn_team())){
                    Intent intent = new Intent(context, TeamDetailActivity.class);
                    intent.putExtra("teamId",list.get(position).getTeam_id());
                    intent.putExtra("teamPos",list.get(position).getPosition());
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context, HotTeamDetailActivity.class);
                    intent.putExtra("teamId",list.get(position).getTeam_id());
                    intent.putExtra("InTeam",list.get(position).getIn_team());
                    intent.putExtra("requestStatus",list.get(position).getRequest_status());
                    // Unlike FollowAdapter, "follow" here carries the entry's own flag, so the
                    // detail screen gets the real follow state.
                    intent.putExtra("follow",list.get(position).is_follow());
                    intent.putExtra("flag","99");
                    context.startActivity(intent);
                }

            }
        });
    }

    /**
     * Caches the seven child views found once per inflated row; the status label is the one whose
     * visibility bindView toggles.
     */
    class ViewHolder {
        LinearLayout dataLayout;
        ImageView headImg;
        TextView teamNameTxt,statusTxt,WeiZhiTxt,FenSiTxt,duiYuanTxt;

        ViewHolder(View view) {
            dataLayout = (LinearLayout) view.findViewById(R.id.dataLayout);
            headImg = (ImageView) view.findViewById(R.id.headImg);
            teamNameTxt = (TextView) view.findViewById(R.id.teamNameTxt);
            statusTxt = (TextView) view.findViewById(R.id.statusTxt);
            duiYuanTxt = (TextView) view.findViewById(R.id.duiYuanTxt);
            FenSiTxt = (TextView) view.findViewById(R.id.FenSiTxt);
            WeiZhiTxt = (TextView) view.findViewById(R.id.WeiZhiTxt);
        }
    }

}
