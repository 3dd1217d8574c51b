/*
 * Lets a caddy apply to keep score for a match group. The intent supplies matchId and groupNum,
 * and pressing the join button posts a caddy_score request for the current user. A body of exactly
 * "1" counts as success and returns to MyActivity. Any other body, or a network failure, only
 * shows a toast. The title bar's back image finishes the activity.
 */
package com.evtetec.golf.module.macth.score.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.main.activity.MyActivity;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**********************
 *	页面:申请球童记分
 **********************
 */
public class JoinBatActivity extends GpkActivity implements OnTitleClickListener,View.OnClickListener{

    private CustomTitle title;
    private Button joinBtn;
    private String groupNum,matchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_bat);
        initView();
    }

    private void initView() {
        matchId = getIntent().getStringExtra("matchId");
        groupNum = getIntent().getStringExtra("groupNum");
        joinBtn = (Button) findViewById(R.id.JoinBtn);
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("申请");
        title.setTitleListener(this);
        joinBtn.setOnClickListener(this);
    }

    /**
     * 事件监听
     *
     * @param root    页面
     * @param clicked 按钮
     */
    @Override
    public void TitleClickListener(ViewGroup root, View clicked) {
        int id = clicked.getId();
        if (id == R.id.left) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.JoinBtn) {
            sendRequest();
        }
    }

    private void sendRequest() {
        String userId = ClientAppInfo.getInstance().getUserId();
        // The request sends the user id from ClientAppInfo, the action "caddy_score", the match id
        // and the group number, with the last three arguments passed as null. enqueue runs it
        // asynchronously, and on Android Retrofit delivers the callbacks on the main thread, which
        // lets them show toasts and start activities.
        Services.INSTANCE.getGolfpk().sendRequest(userId,"caddy_score",matchId,groupNum,null,null,null).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Writing the comparison as "1".equals keeps a null body, such as the body of an
                // error response, on the failure branch.
                if("1".equals(response.body())){
                    Toast.show("发送成功");
                    Intent intent = new Intent(getApplicationContext(),MyActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if MyActivity is already in the task, the
                    // activities above it, including this one, are closed instead of a new copy
                    // being stacked on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    Toast.show("发送失败");
                }
            }

            // A network failure shows the failure toast and leaves the button active. Each press sends a new
            // request.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("发送失败");
            }
        });
    }
}
