/*
 * A static about screen: onCreate inflates the layout, and initView sets up the custom title bar
 * with a back arrow and a caption. The activity registers itself as the title listener, so tapping
 * the arrow (id R.id.left) finishes it.
 */
package com.evtetec.golf.module.personalcenter.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.golf.R;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

public  class AboutActivity extends GpkActivity implements OnTitleClickListener {
	private CustomTitle title ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {
		title = (CustomTitle) findViewById(R.id.title);
		title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
		title.addMiddleStr("关于");
		title.setTitleListener(this);
	}

	@Override
	public void TitleClickListener(ViewGroup menu, View view) {
		if (view.getId() == R.id.left) {
			finish();
		}
	}

}
