/*
 * Turns each FriendMsg into a row showing the avatar, display name, a timestamp cut to minutes and
 * an unread marker. Tapping a row opens BuddyDynamicsActivity for that friend. newView inflates or
 * reuses a row and stores a ViewHolder in its tag. bindView then reads that tag, so it depends on
 * newView having run for the same view first. readStatusRequest sends a read status of "true" for
 * an id and ignores the outcome.
 */
package com.evtetec.golf.module.message.DynamicMsg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.FriendMsg;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.message.SystemMsg.activity.BuddyDynamicsActivity;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicMsgAdapter extends BaseAdapter {

    /**
     * Holds the same list given to the base class, and bindView indexes into it by position.
     */
    private List<FriendMsg> list;
    private final LayoutInflater layoutInflater;

    public DynamicMsgAdapter(Context context, List<FriendMsg> list) {
        super(context, list);
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. Its ViewHolder is attached
        // through setTag so that later binds skip the findViewById lookups.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.adapter_dynamic_msg, parent, false);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else {
            // A recycled view is returned unchanged, and its existing holder is reused in
            // bindView.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        }
        return  convertView;
    }

    @Override
    protected void bindView(View convertView, final int position, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        GlideApp.with(context)
                .load(list.get(position).getAvatar())
                .centerCrop()
                .placeholder(R.drawable.shouye_gerenzhongxing)
                .into(viewHolder.headImg);
        // The remark name wins when it is non-empty, otherwise the nickname is shown. The call to
        // isEmpty expects a non-null remark name.
        if (list.get(position).getRemark_name().isEmpty()) {
            viewHolder.msgNameTxt.setText(list.get(position).getNickname());
        }else {
            viewHolder.msgNameTxt.setText(list.get(position).getRemark_name());
        }
        // Expects a date and a time separated by a space, with a time of at least hours and
        // minutes. The seconds are dropped, so "day 14:07:33" becomes "day 14:07".
        final String[] timeArr = list.get(position).getLastest_time().split(" ");
        String[] timeArr1 = timeArr[1].split(":");
        viewHolder.msgTimeTxt.setText(timeArr[0]+" "+timeArr1[0]+":"+timeArr1[1]);
        // The count is compared as a string. The marker is hidden only for exactly "0", so "3" or
        // a null count shows it.
        if(!"0".equals(list.get(position).getUnread_messages_cnt())){
            viewHolder.readSignImg.setVisibility(View.VISIBLE);
        }else{
            viewHolder.readSignImg.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so a recycled row always opens the friend at
        // its current position.
        viewHolder.dynamicMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BuddyDynamicsActivity.class);
                intent.putExtra("FriendId",list.get(position).getFriend_id());
                context.startActivity(intent);
            }
        });
    }
    /**
     * Caches the row's child views so that binding does not repeat the lookups.
     */
    class ViewHolder  {
        LinearLayout dynamicMsgLayout;
        TextView msgTimeTxt;
        TextView msgNameTxt;
        ImageView headImg;
        ImageView readSignImg;

        ViewHolder(View convertView) {
            dynamicMsgLayout = (LinearLayout) convertView.findViewById(R.id.dynamicMsgLayout);
            msgTimeTxt = (TextView) convertView.findViewById(R.id.msgTimeTxt);
            msgNameTxt = (TextView) convertView.findViewById(R.id.msgNameTxt);
            headImg = (ImageView) convertView.findViewById(R.id.headImg);
            readSignImg = (ImageView) convertView.findViewById(R.id.readSignImg);
        }
    }
    /**
     * Sends the current user id, the given id and the string "true" to readStatus. Both the
     * response and any failure are ignored.
     */
    private void readStatusRequest(String id){
        Services.INSTANCE.getGolfpk().readStatus(ClientAppInfo.getInstance().getUserId(), id,"true").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }
}
