/*
 * Lists the chosen players as avatar-and-name rows and always adds one extra row at the end whose
 * image opens MyFriendActivity when tapped. getCount reports one more than the list size, and
 * bindView treats the final position as that add tile. With three players, positions 0 to 2 show
 * players and position 3 shows the tile; an empty list shows only the tile. newView inflates or
 * reuses a row and stores its ViewHolder as the tag that bindView reads back.
 */
package com.evtetec.golf.module.macth.createpk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Player;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.match.createpk.activity.MyFriendActivity;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

public class ChoiceAdapter extends BaseAdapter<Player> {
    private final LayoutInflater layoutInflate;
    private Context mContext;

    public ChoiceAdapter(Context context, List<Player> list) {
        super(context, list);
        mContext = context;
        this.layoutInflate = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        // A row is inflated only when nothing can be recycled; a recycled row already carries the
        // ViewHolder tag from its first inflation.
        if (convertView == null) {
            convertView = layoutInflate.inflate(R.layout.choice_adapter, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(View convertView, int position, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Every index below getCount()-1 is a real player, because getCount adds one past the end
        // of the list.
        if(position<getCount()-1) {
            // A recycled row may have been the add tile before, so its click listener is dropped
            // here; otherwise tapping a player avatar would also open the friend screen.
            viewHolder.iv_avatar.setOnClickListener(null);
            viewHolder.iv_avatar.setClickable(false);
            // An empty avatar string falls back to the bundled default image instead of asking
            // Glide to load it.
            if (list.get(position).getPlayer_avatar().equals("")) {
                viewHolder.iv_avatar.setImageResource(R.drawable.lansetouxiang);
            } else {
                GlideApp.with(mContext).load(list.get(position).getPlayer_avatar()).into(viewHolder.iv_avatar);
            }
            // The remark name is shown when it is set; otherwise the nickname is shown.
            if (list.get(position).getPlayer_remark_name().isEmpty()) {
                viewHolder.tv_name.setText(list.get(position).getPlayer_nickname());
            } else {
                viewHolder.tv_name.setText(list.get(position).getPlayer_remark_name());
            }
        }else {
            viewHolder.tv_name.setText("添加");
            viewHolder.iv_avatar.setImageResource(R.drawable.hy_tianjia);
            // Only the final tile's image is clickable, and it launches the friend list from the
            // context stored in the constructor.
            viewHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent(mContext,MyFriendActivity.class);
                    mContext.startActivity(intent);

                }
            });
        }
    }


    @Override
    public int getCount() {
        return list.size()+1;
    }

    class ViewHolder {
        ImageView iv_avatar;
        TextView tv_name;

        ViewHolder(View view) {
            if (view != null) {
                iv_avatar = view.findViewById(R.id.iv_avatar);
                tv_name = view.findViewById(R.id.tv_name);
            }
        }
    }
}
