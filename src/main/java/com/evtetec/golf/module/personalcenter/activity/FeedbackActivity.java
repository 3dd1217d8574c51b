/*
 * Collects free-text feedback and posts it for the current user. Tapping submit checks that the
 * trimmed text is not empty, then sendFeed enqueues the request. A reply of "1" closes the screen.
 * A reply of "0" or a network failure shows an error toast and keeps the text for another try.
 */
package com.evtetec.golf.module.personalcenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends GpkActivity implements OnTitleClickListener,View.OnClickListener{

	private CustomTitle title;
	private EditText opinionText ;
	private Button submitBtn ;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView() ;
	}

	private void initView() {
		opinionText = (EditText) findViewById(R.id.opinionText);

		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);

		title = (CustomTitle) findViewById(R.id.title);
		title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
		title.addMiddleStr("意见反馈");
		title.setTitleListener(this);

	}

	@Override
	public void TitleClickListener(ViewGroup menu, View view) {
		if (view.getId() == R.id.left) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submitBtn:
				// Input that is only whitespace counts as empty and is rejected before any request
				// is made.
				if(TextUtils.isEmpty(opinionText.getText().toString().trim())){
					Toast.show("不能为空");
				}else{
					sendFeed(ClientAppInfo.getInstance().getUserId(),opinionText.getText().toString());
				}
				break;
		}

	}

	/**
	 * 发送反馈意见
	 */
	private void sendFeed(String userId, String feedMsg) {
		// The text that is sent is read again from opinionText at this point and trimmed.
		String msg = opinionText.getText().toString().trim() ;
		Services.INSTANCE.getGolfpk().sendFeed(userId, msg).enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				try {
					if (response.body() == null) {
						Toast.show("提交失败");
						return;
					}
					// ResponseBody.string() reads the whole body once and can throw IOException,
					// which is only logged, with no toast.
					String result = response.body().string();
					// Any result other than "1" or "0" leaves the screen open with no message.
					switch (result) {
						case "1":
							finish();
							break;
						case "0":
							Toast.show("提交失败");
							break;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				Toast.show("提交失败");
			}
		});
	}
}
