/*
 * Grid adapter for one group of PhotosData images. Each cell loads its image URL center-cropped,
 * and tapping it opens ImageActivity with that image's URL, its id and the flag "100".
 * PhotoDetailsAdapter creates one of these for each grouped row. As elsewhere, newView tags an
 * inflated cell with a ViewHolder and bindView reads it back.
 */
package com.evtetec.golf.module.team.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.PhotosData;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.team.activity.ImageActivity;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

public class PhotoGridView extends BaseAdapter {


    private LayoutInflater layoutInflater;
    private List<PhotosData> list;

    private String photo;

    public PhotoGridView(Context context,List<PhotosData> list){
        super(context, list);
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        // A cell is inflated and tagged only when the grid offers no recycled view.
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.group_adapter,parent,false);

            convertView.setTag(new ViewHolder(convertView));
        }else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(View container, final int position, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) container.getTag();

        // The same drawable serves as the placeholder while loading and as the error image, so a
        // failed load looks the same as a cell still waiting for its image.
        GlideApp.with(this.context).load(list.get(position).getImg_url()).error(R.drawable.zanwutupian).centerCrop().placeholder(R.drawable.zanwutupian).into(holder.iv_avatar);

        // position is captured as final at bind time. The click looks up the entry at that
        // position when it fires, and replacing the listener on each bind keeps recycled cells
        // pointing at their current image.
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageActivity.class);
                intent.putExtra("Image",list.get(position).getImg_url());
                intent.putExtra("ImageId",list.get(position).getImg_id());
                intent.putExtra("flag","100");
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds the single ImageView of a grid cell, looked up once per inflated view.
     */
    class ViewHolder
    {
        ImageView iv_avatar;
        ViewHolder(View view)
        {
            iv_avatar=(ImageView)view.findViewById(R.id.iv_avatar);
        }
    }

}
