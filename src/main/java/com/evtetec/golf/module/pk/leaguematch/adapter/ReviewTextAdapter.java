/*
 * Turns a list of Reply items into adapter_review rows that show the reply text, the sender and
 * the addressee. For each side, the remark name is shown when it is non-empty, and the nickname
 * otherwise. Tapping a row opens TwoLevelReplyActivity with the reply's id under "Rid". newView
 * sets the ViewHolder tag that bindView needs.
 */
package com.evtetec.golf.module.pk.leaguematch.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Reply;
import com.evtetec.golf.module.pk.leaguematch.activity.TwoLevelReplyActivity;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReviewTextAdapter extends BaseAdapter {

    private List<Reply> list = new ArrayList<>();
    private LayoutInflater layoutInflater;

    /**
     * Keeps the caller's list itself, so binds and clicks see its current contents.
     */
    public ReviewTextAdapter(Context context, List<Reply> list) {
        super(context, list);
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_review,parent,false);
            convertView.setTag(new ViewHolder(convertView));
        }else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(View convertView, final int position, ViewGroup parent) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.replyContentTxt.setText(list.get(position).getContent());

        // TextUtils.isEmpty treats null and "" alike, so a missing or blank remark name falls back
        // to the nickname. A remark made only of spaces still counts as set.
        if(TextUtils.isEmpty(list.get(position).getFrom_remark_name())){
            viewHolder.replyFromTxt.setText(list.get(position).getFrom_nickname());
        }else {
            viewHolder.replyFromTxt.setText(list.get(position).getFrom_remark_name());
        }

        if(TextUtils.isEmpty(list.get(position).getTo_remark_name())){
            viewHolder.replyToTxt.setText(list.get(position).getTo_nickname());
        }else {
            viewHolder.replyToTxt.setText(list.get(position).getTo_remark_name());
        }

        // The listener is replaced on every bind, so a recycled row carries the Rid of the reply
        // it now shows, read by position at tap time.
        viewHolder.replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TwoLevelReplyActivity.class);
                intent.putExtra("Rid",list.get(position).getRid());
                context.startActivity(intent);
            }
        });

    }

    /**
     * Keeps the clickable row layout and its three text views after a single lookup.
     */
    class ViewHolder{
        LinearLayout replyLayout;
        TextView replyContentTxt,replyFromTxt,replyToTxt;

        ViewHolder(View view){
            replyLayout = (LinearLayout) view.findViewById(R.id.replyLayout);
            replyContentTxt = (TextView) view.findViewById(R.id.replyContentTxt);
            replyFromTxt = (TextView) view.findViewById(R.id.replyFromTxt);
            replyToTxt = (TextView) view.findViewById(R.id.replyToTxt);
        }
    }
}
