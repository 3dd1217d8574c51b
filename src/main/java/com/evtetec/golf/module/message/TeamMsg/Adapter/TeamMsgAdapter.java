/*
 * Turns a list of team message maps into list rows and sends a tapped row to the screen for its
 * type. Each row shows the sender's avatar, the time, a sentence built from sender and team name,
 * and a dot for unread messages. Tapping an unread row first sends a read-status call. It then
 * opens TeamMsgDataActivity for quit and join-request messages, or TeamMsgDetailActivity for
 * invitations, passing ids and status as extras. newView builds each row with its ViewHolder, and
 * bindView fills that holder, so bindView works only on views made by newView.
 */
package com.evtetec.golf.module.message.TeamMsg.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.message.TeamMsg.activity.TeamMsgDataActivity;
import com.evtetec.golf.module.message.TeamMsg.activity.TeamMsgDetailActivity;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamMsgAdapter extends BaseAdapter {


    private final LayoutInflater layoutInflater;
    private String nickName;
    /**
     * Same list given to the base class; each map is one message whose values are all strings,
     * keyed by names such as type, message_id, is_read and from_id.
     */
    private List<HashMap<String, String>> list;

    public TeamMsgAdapter(Context context, List<HashMap<String, String>> list) {
        super(context, list);
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View contentView, int position, ViewGroup parent) {
        // A null view means there is nothing to recycle, so the layout is inflated and its
        // ViewHolder stored as the tag; a recycled view already carries its holder.
        if (contentView == null) {
            contentView = layoutInflater.inflate(R.layout.adapter_team_msg, parent, false);
            ViewHolder viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            ViewHolder holder = (ViewHolder) contentView.getTag();
        }

        return contentView;
    }

    @Override
    protected void bindView(View v, final int position, ViewGroup parent) {

        final ViewHolder holder = (ViewHolder) v.getTag();

        // The placeholder image shows while the sender's avatar loads.
        GlideApp.with(context).load(list.get(position).get("from_logo")).centerCrop().placeholder(R.drawable.shouye_gerenzhongxing).into(holder.headImg);
        final String messageId = list.get(position).get("message_id");
        // A non-empty remark name wins over the nickname: remark "" with nickname "A" gives "A",
        // while remark "B" gives "B".
        if(TextUtils.isEmpty(list.get(position).get("from_remark_name"))){
            nickName = list.get(position).get("from_nickname");
        }else{
            nickName = list.get(position).get("from_remark_name");
        }
        String teamName = list.get(position).get("team_name");

        holder.msgTimeTxt.setText(list.get(position).get("create_time"));
        // The color is set on every bind because rows are reused, so each row starts from black.
        holder.msgClassifyTxt.setTextColor(Color.BLACK);
        // The type picks one of three sentences (quit, apply to join, invited to join), each built
        // from the chosen sender name and the team name.
        if("quite_team".equals(list.get(position).get("type"))){
            holder.msgClassifyTxt.setText(nickName + "退出" + teamName +"球队");
        }else if("join_team_apply".equals(list.get(position).get("type"))){
            holder.msgClassifyTxt.setText(nickName + "申请加入" + teamName +"球队");
        }else if("join_team_invite".equals(list.get(position).get("type"))){
            holder.msgClassifyTxt.setText( nickName+ "邀请您加入"+ teamName +"球队");

        }

        // Only the exact string "false" counts as unread; null or any other value hides the dot.
        final String read = list.get(position).get("is_read");
        if("false".equals(read)){
            holder.readSignImg.setVisibility(View.VISIBLE);
        }else{
            holder.readSignImg.setVisibility(View.GONE);
        }
        // The listener is set again on each bind so it uses this row's position and the read value
        // captured above, not those of a row the view showed before.
        holder.teamMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read call is not waited on; the click goes on to open the next screen at
                // once.
                if("false".equals(read)){
                    readStatusRequest(list.get(position).get("message_id"));

                }
                if("quite_team".equals(list.get(position).get("type"))){
                    Intent quitTeamDataInt = new Intent(context, TeamMsgDataActivity.class);
                    quitTeamDataInt.putExtra("userId",list.get(position).get("from_id"));
                    // number tells TeamMsgDataActivity which kind of request it shows; that screen
                    // styles its status only for "99" and "100".
                    quitTeamDataInt.putExtra("number","100");
                    quitTeamDataInt.putExtra("msgId",list.get(position).get("message_id"));
                    quitTeamDataInt.putExtra("status",list.get(position).get("status"));
                    context.startActivity(quitTeamDataInt);
                }else if("join_team_apply".equals(list.get(position).get("type"))){
                    Intent joinTeamDataInt = new Intent(context, TeamMsgDataActivity.class);
                    joinTeamDataInt.putExtra("userId",list.get(position).get("from_id"));
                    joinTeamDataInt.putExtra("msgId",list.get(position).get("message_id"));
                    joinTeamDataInt.putExtra("status",list.get(position).get("status"));
                    joinTeamDataInt.putExtra("number","99");
                    context.startActivity(joinTeamDataInt);
                }else if("join_team_invite".equals(list.get(position).get("type"))){
                    Intent joinTeamInt = new Intent(context, TeamMsgDetailActivity.class);
                    joinTeamInt.putExtra("msgId",list.get(position).get("message_id"));
                    // Invitations pass the team id from the extra field instead of the sender id.
                    joinTeamInt.putExtra("teamId",list.get(position).get("extra"));
                    joinTeamInt.putExtra("status",list.get(position).get("status"));
                    joinTeamInt.putExtra("invite","98");
                    context.startActivity(joinTeamInt);
                }

            }
        });




    }

    /**
     * Marks one message read for the signed-in user by sending "true". The row's dot is not
     * changed here; it is refreshed only when the list is fetched again, as TeamMsgActivity does
     * in onResume.
     */
    private void readStatusRequest(String msgId) {
        Services.INSTANCE.getGolfpk().readStatus(ClientAppInfo.getInstance().getUserId(),msgId,"true").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Holds the row's child views so they are looked up once per inflated row.
     */
    class ViewHolder {
        LinearLayout teamMsgLayout;
        TextView msgTimeTxt;
        TextView msgNameTxt;
        TextView msgClassifyTxt;
        ImageView headImg;
        TextView teamNameTxt;
        ImageView readSignImg;

        ViewHolder(View view) {
            teamMsgLayout = view.findViewById(R.id.teamMsgLayout);

            msgTimeTxt = view.findViewById(R.id.msgTimeTxt);
            msgNameTxt = view.findViewById(R.id.msgNameTxt);
            msgClassifyTxt = view.findViewById(R.id.msgClassifyTxt);
            teamNameTxt = view.findViewById(R.id.teamNameTxt);
            headImg = view.findViewById(R.id.headImg);
            readSignImg = view.findViewById(R.id.readSignImg);


        }
    }

}
