/*
 * Shows photos grouped under heading strings. Each row displays one keyList entry as its heading
 * and a GridView of the matching valueList group. The two lists are parallel: row n pairs
 * keyList.get(n) with valueList.get(n), so valueList needs at least as many groups as keyList has
 * keys. Each bind builds a fresh PhotoGridView adapter for that row's group.
 */
package com.evtetec.golf.module.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.PhotosData;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailsAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<String> keyList;
    private Context mContext;
    private List<List<PhotosData>> valueList;
    /**
     * Holds only the adapter built by the most recent bindView; each row's GridView keeps its own
     * adapter through setAdapter.
     */
    private PhotoGridView photoGridView;

    public PhotoDetailsAdapter(Context context, List<String> keyList,List<List<PhotosData>> valueList){
        super(context, keyList);
        this.keyList = keyList;
        this.valueList = valueList;
        this.mContext = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected View newView(View convertView, int position, ViewGroup parent) {
        // The ViewHolder is attached once, when the row is inflated, and reused for every later
        // bind of that view.
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.adapter_photo_details,parent,false);

            convertView.setTag(new ViewHolder(convertView));
        }else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }


    @Override
    protected void bindView(View container, int position, ViewGroup parent) {
        final ViewHolder holder = (ViewHolder) container.getTag();





        holder.photoTimeTxt.setText(keyList.get(position));
        // The position must also exist in valueList; with 3 keys but only 2 groups, binding row 2
        // throws IndexOutOfBoundsException.
        List<PhotosData> photosList = valueList.get(position);

        // Creating a new grid adapter on each bind ensures a recycled row never shows the previous
        // row's photos.
        photoGridView = new PhotoGridView(mContext,photosList);
        holder.gridviewPhoto.setAdapter(photoGridView);
    }

    @Override
    public List<String> getData() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i <5 ; i++) {
            list.add("XXX"+i);
        }
        return list;
    }

    class ViewHolder {
        GridView gridviewPhoto;
        TextView photoTimeTxt;

        ViewHolder(View view) {
            gridviewPhoto = (GridView) view.findViewById(R.id.gridviewPhoto);
            photoTimeTxt = (TextView) view.findViewById(R.id.photoTimeTxt);
        }
    }

}
