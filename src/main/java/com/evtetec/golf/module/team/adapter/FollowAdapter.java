/*
 * Binds HotTeam entries to rows that show a round logo, the team name, the follower count and the
 * member count, and opens HotTeamDetailActivity for the tapped team. newView inflates a row only
 * when no recycled view is given and stores a ViewHolder in its tag; bindView casts that tag back,
 * so the two methods must stay paired. The detail intent always sends "follow" as "true" and
 * "flag" as "99", whereas HotAdapter passes each team's own follow value.
 */
package com.evtetec.golf.module.team.adapter;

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
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

public class FollowAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;

    /**
     * bindView and the click handler index this list by row position at the moment they run, so a
     * click reads whatever entry is at that position then.
     */
    private List<HotTeam> list;

    public FollowAdapter(Context context, List<HotTeam> list) {
        super(context, list);
        this.list = list;
        layoutInflater =LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        // A row is inflated and given its ViewHolder only once; recycled rows already carry the
        // tag that bindView expects.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_follow, parent, false);

            convertView.setTag(new ViewHolder(convertView));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(View container, final int position, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) container.getTag();

        // circleCrop makes the logo round, and the default avatar drawable shows until the image
        // loads.
        GlideApp.with(this.context).load(list.get(position).getLogo()).circleCrop().placeholder(R.drawable.grzx_touxiang).into(holder.headImg);
        holder.teamNameTxt.setText(list.get(position).getTeam_name());
        holder.FenSiTxt.setText(list.get(position).getFollower_num());
        holder.duiYuanTxt.setText(list.get(position).getMember_num());

        // The listener is replaced on every bind, so a recycled row opens the team now bound at
        // its position, not the one it showed before.
        holder.dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //详情
                Intent intent = new Intent(context, HotTeamDetailActivity.class);
                // HotTeamDetailActivity reads these values by key, so the key strings have to
                // match on both sides; each value is passed exactly as the HotTeam getter returns
                // it.
                intent.putExtra("teamId",list.get(position).getTeam_id());
                intent.putExtra("InTeam",list.get(position).getIn_team());
                intent.putExtra("requestStatus",list.get(position).getRequest_status());
                intent.putExtra("follow","true");
                intent.putExtra("flag","99");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class ViewHolder {
        LinearLayout dataLayout;
        ImageView headImg;
        TextView teamNameTxt,FenSiTxt,duiYuanTxt;

        ViewHolder(View view) {
            dataLayout = (LinearLayout) view.findViewById(R.id.dataLayout);
            headImg = (ImageView) view.findViewById(R.id.headImg);
            teamNameTxt = (TextView) view.findViewById(R.id.teamNameTxt);
            duiYuanTxt = (TextView) view.findViewById(R.id.duiYuanTxt);
            FenSiTxt = (TextView) view.findViewById(R.id.FenSiTxt);
        }
    }

}
