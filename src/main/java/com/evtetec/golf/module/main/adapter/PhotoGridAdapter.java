/*
 * Fills every grid cell with the same fixed look: the tianjia drawable in photoImageView, with the
 * delete icon hidden. The list only feeds the base class, and bindView reads neither the position
 * nor any list item.
 */
package com.evtetec.golf.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtetec.golf.R;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

// 图片列表
public class PhotoGridAdapter extends BaseAdapter {

    private Context mContext;
    private final LayoutInflater layoutInflate;

    public PhotoGridAdapter(Context context, List list){
        super(context, list);
        // Assigns the context field inherited from BaseAdapter, which bindView uses to fetch the
        // drawable.
        this.context=context;
        layoutInflate = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        if (convertView == null){
            convertView = layoutInflate.inflate(R.layout.photo_gridview_item,parent,false);
            convertView.setTag(new ViewHolder(convertView));
        }else {
            ViewHolder tag = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    @Override
    protected void bindView(View convertView, int position, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // Visibility is set on each bind, so a reused cell never shows the delete icon.
        holder.deleteImageView.setVisibility(View.GONE);
        holder.photoImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.tianjia));

    }

    class  ViewHolder{
        ImageView photoImageView,deleteImageView;
       /**
        * Both lookups run once per inflated view.
        */
       public ViewHolder(View view){
           photoImageView=view.findViewById(R.id.photoImageView);
           deleteImageView=view.findViewById(R.id.deleteImageView);
       }
    }

}
