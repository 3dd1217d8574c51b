/*
 * Lists PhotoList entries as rows that show the album name, the leading part of its creation time
 * and a cover image. Rows are inflated once and carry a ViewHolder in their tag, which bindView
 * casts back before filling the views from the list entry at the row position.
 */
package com.evtetec.golf.module.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.PhotoList;
import com.evtetec.golf.glide.GlideApp;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

public class PhotoListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<PhotoList> list;

    public PhotoListAdapter(Context context, List<PhotoList> list) {
        super(context, list);
        this.list = list;

        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int i, ViewGroup viewGroup) {
        // Inflation and tagging happen only for new views, so recycled rows skip both steps.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_photo_list, viewGroup, false);
            convertView.setTag(new ViewHolder(convertView));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(View container, final int position, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) container.getTag();

        holder.photoName.setText(list.get(position).getAlbum_name());
        // Splitting on a single space keeps what comes before the first space. For example, "day
        // time" shows "day", a value with no space is shown whole, and "" gives one empty element.
        // The create time must not be null.
        String[] str = list.get(position).getCreate_time().split(" ");
        holder.cTimeTxt.setText(str[0]);

        // The cover is center-cropped to fill the image view, with the default drawable showing
        // until it loads.
        GlideApp.with(this.context).load(list.get(position).getCover()).centerCrop().placeholder(R.drawable.zanwutupian).into(holder.fMImg);
    }

    private class ViewHolder {
        TextView photoName, cTimeTxt;
        ImageView fMImg;
        LinearLayout dataLinyout;

        ViewHolder(View view) {

            dataLinyout = (LinearLayout) view.findViewById(R.id.dataLinyout);
            cTimeTxt = (TextView) view.findViewById(R.id.cTimeTxt);
            photoName = (TextView) view.findViewById(R.id.photoName);
            fMImg = (ImageView) view.findViewById(R.id.fMImg);

        }
    }


}
