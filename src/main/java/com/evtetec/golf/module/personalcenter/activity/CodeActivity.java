/*
 * Displays a QR code for the current user. onCreate sets up the title bar and finds the ImageView,
 * then createImg encodes a payload into a bitmap through CodeCreator and shows it. initView must
 * run first because createImg writes into codeImage.
 */
package com.evtetec.golf.module.personalcenter.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.zxing.encode.CodeCreator;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

public class CodeActivity extends GpkActivity implements OnTitleClickListener {

	private CustomTitle title ;
	private ImageView codeImage;
	private Bitmap bitmap;
	private String filname;
	private String make_friends ;
	private String group ;
    private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code);
		initView();
		createImg();

	}

	private void initView() {
		title = (CustomTitle) findViewById(R.id.title);
		title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
		title.addMiddleStr("二维码");
		title.setTitleListener(this);

		codeImage = (ImageView) findViewById(R.id.codeImage);
	}

	//生成二维码方法
	private void createImg() {
		try {
				// If the user id is anything but the empty string, a JSON object is encoded with
				// that id, action make_friends and group "2". For example, id 42 gives
				// {"id":"42","action":"make_friends","group":"2"}. Otherwise the string resource
				// R.string.ewm is encoded.
				if(!"".equals(ClientAppInfo.getInstance().getUserId())){
						bitmap = CodeCreator.createQRCode("{\"id\":\"" + ClientAppInfo.getInstance().getUserId()+ "\",\"action\":\""+"make_friends\",\"group\":\""+"2\"}");
				}else{
						bitmap = CodeCreator.createQRCode(getString(R.string.ewm));
				}
			codeImage.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void TitleClickListener(ViewGroup menu, View view) {
		if (view.getId() == R.id.left) {
			finish();
		}
	}
}
