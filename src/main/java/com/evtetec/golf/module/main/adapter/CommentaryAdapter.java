/*
 * Shows a list of Commentary entries, one row each with the author's avatar, display name, time
 * stamp and comment text. newView inflates commentary_item only when no view is passed in for
 * reuse, and stores a ViewHolder in that view's tag. bindView reads the tag back and fills the row
 * from the list entry at the given position.
 */
package com.evtetec.golf.module.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Commentary;
import com.evtetec.golf.glide.GlideApp;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

public class CommentaryAdapter extends BaseAdapter {

    private Context mContext;
    private final LayoutInflater layoutInflate;
    /**
     * Same list handed to the base class; bindView indexes it by position, so it must hold at
     * least position + 1 entries.
     */
    private List<Commentary> list;

    public CommentaryAdapter(Context context, List<Commentary> list){
        super(context, list);
        mContext=context;
        this.list = list;
        layoutInflate = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        if (convertView == null){
            convertView = layoutInflate.inflate(R.layout.commentary_item,parent,false);
            convertView.setTag(new ViewHolder(convertView));
        }else {
            ViewHolder tag = (ViewHolder) convertView.getTag();
        }


        return convertView;
    }

    @Override
    protected void bindView(View convertView, int position, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        // Glide loads the avatar asynchronously and crops it to a circle, showing grzx_touxiang
        // until it arrives.
        GlideApp.with(context).load(list.get(position).getFrom_avatar()).circleCrop().placeholder(R.drawable.grzx_touxiang).into(holder.personImg);
        // TextUtils.isEmpty is true for null as well as an empty string, so either falls back to
        // the plain name; otherwise the remark name wins.
        if (TextUtils.isEmpty(list.get(position).getFrom_remark_name())){
            holder.personName.setText(list.get(position).getFrom_name());
        }else {
            holder.personName.setText(list.get(position).getFrom_remark_name());
        }
        holder.personTime.setText(list.get(position).getTime_stamp());
        holder.pingLunTxt.setText(list.get(position).getComment());
    }

    class  ViewHolder{
        ImageView personImg;
        TextView personName,pingLunTxt,personTime;
       public ViewHolder(View view){
           personImg=view.findViewById(R.id.personImg);
           personName=view.findViewById(R.id.personName);
           pingLunTxt=view.findViewById(R.id.pingLunTxt);
           personTime=view.findViewById(R.id.personTime);

       }
    }
}
