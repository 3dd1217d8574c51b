/*
 * Shows a list of image URLs, each loaded into one ImageView that opens ImageActivity when tapped.
 * newView inflates photo_adapter and keeps a ViewHolder in the tag, which bindView reads to load
 * the picture and attach the click handler.
 */
package com.evtetec.golf.module.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtetec.golf.R;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.team.activity.ImageActivity;
import com.ui.uiframework.adapter.BaseAdapter;

import java.util.List;

public class DynamicPhotoAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<String> list;

	public DynamicPhotoAdapter(Context context, List<String> itemList) {
		super(context, itemList);
		this.list = itemList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	protected View newView(View convertView, final int position, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.photo_adapter, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		} else {
			ViewHolder tag = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	@Override
	protected void bindView(View convertView, final int position, ViewGroup parent) {
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		// zanwutupian is shown both while the image loads and if the load fails, and the image is
		// center-cropped to fill the view.
		GlideApp.with(context).load(list.get(position)).error(R.drawable.zanwutupian).centerCrop().placeholder(R.drawable.zanwutupian).into(holder.iv_avatar);
		// A new listener replaces the old one on each bind, so a reused view opens the URL for its
		// current position; the list is read at tap time, not at bind time.
		holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ImageActivity.class);
				intent.putExtra("Image", list.get(position));
				intent.putExtra("flag", "99");
				context.startActivity(intent);
			}
		});

	}

	class ViewHolder {
		ImageView iv_avatar;
		public ViewHolder(View view) {
			iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
		}
	}
}
