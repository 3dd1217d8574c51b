/*
 * Binds TeamMemberInfo entries, which TeamMumberActivity orders as captains, then secretaries,
 * then ordinary members, to rows with a round avatar, a gender icon, an optional remark line and
 * the nickname. newView inflates a row only when none is recycled and tags it with a ViewHolder.
 * bindView reads that tag and sets every view on each call, so a recycled row shows no leftover
 * state from the member it held before.
 */
package com.evtetec.golf.module.team.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.TeamMemberInfo;
import com.evtetec.golf.glide.GlideApp;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

public class TeamMumberAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<TeamMemberInfo> list;

    public TeamMumberAdapter(Context context, List<TeamMemberInfo> list) {
        super(context, list);
        this.list = list;

        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int i, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.team_mumber_adapter, viewGroup, false);

            convertView.setTag(new ViewHolder(convertView));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(View container, int i, ViewGroup viewGroup) {
        ViewHolder holder = (ViewHolder) container.getTag();

        // circleCrop rounds the avatar, and the default avatar drawable shows until the image
        // loads or when there is none.
        GlideApp.with(this.context).load(list.get(i).getAvatar()).circleCrop().placeholder(R.drawable.grzx_touxiang).into(holder.headImg);

        // Only the exact string "female" picks the nv icon. "male", null, an empty string or any
        // other value all fall through to nan.
        if(("female").equals(list.get(i).getSex())){
            holder.sexImg.setImageResource(R.drawable.nv);
        }else {
            holder.sexImg.setImageResource(R.drawable.nan);
        }

        // TextUtils.isEmpty is true for both null and "", so either one hides the remark layout.
        // Visibility is set in both branches because recycled rows keep the previous member's
        // setting.
        if (TextUtils.isEmpty(list.get(i).getRemark_name())){
            holder.BeiZhuLayout.setVisibility(View.GONE);
        }else {
            holder.BeiZhuLayout.setVisibility(View.VISIBLE);
            holder.remarkName.setText(list.get(i).getRemark_name());
        }

        holder.nameText.setText(list.get(i).getNickname());


    }

    /**
     * Caches the row's avatar, gender icon, nickname, remark text and remark container so bindView
     * does no view lookups.
     */
    class ViewHolder {
        ImageView headImg,sexImg;
        TextView nameText,remarkName;
        LinearLayout BeiZhuLayout;
        ViewHolder(View view){
            sexImg = (ImageView) view.findViewById(R.id.sexImg);
            headImg = (ImageView) view.findViewById(R.id.headImg);
            nameText = (TextView) view.findViewById(R.id.nameText);
            BeiZhuLayout = (LinearLayout) view.findViewById(R.id.BeiZhuLayout);
            remarkName = (TextView) view.findViewById(R.id.remarkName);
        }
    }
}
