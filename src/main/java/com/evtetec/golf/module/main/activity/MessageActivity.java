package com.evtetec.golf.module.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.message.DynamicMsg.activity.DynamicMsgActivity;
import com.evtetec.golf.module.message.PkMsg.activity.PkMsgActivity;
import com.evtetec.golf.module.message.SystemMsg.activity.SystemMsgActivity;
import com.evtetec.golf.module.message.TeamMsg.activity.TeamMsgActivity;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description: 消息分类首页
 * @Package: com.evtetec.golf.module.main.activity
 */
public class MessageActivity extends GpkActivity implements OnTitleClickListener,View.OnClickListener{
    private CustomTitle title;  //标题
    private LinearLayout teamLayout;  //球队父容器
    private LinearLayout pkMessageLayout;  //pk父容器
    private LinearLayout systemLayout;  //系统父容器
    private LinearLayout dynamicLayout;  //动态父容器
    private TextView pkNum;  //pk消息的数量
    private TextView systemNum;  //系统消息的数量
    private TextView teamNum;  //队伍消息的数量
    private TextView dynamicNum;  //动态消息的数量
    private String count; // 消息的个数
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        initListener();
        //  获取各项消息的个数
        getMsgCount();
    }

    //初始化控件
    private void initView() {
        teamLayout = (LinearLayout) findViewById(R.id.teamLayout);
        pkMessageLayout = (LinearLayout) findViewById(R.id.pkMessageLayout);
        systemLayout = (LinearLayout) findViewById(R.id.systemLayout);
        dynamicLayout = (LinearLayout) findViewById(R.id.dynamicLayout);
        pkNum = (TextView) findViewById(R.id.pkNum);
        systemNum = (TextView) findViewById(R.id.systemNum);
        teamNum = (TextView) findViewById(R.id.teamNum);
        dynamicNum = (TextView) findViewById(R.id.dynamicNum);
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);  //添加左按钮
        title.addMiddleStr(" 消息分类");
        title.setTitleListener(this);

    }

    //初始化监听器
    private void initListener() {
        teamLayout.setOnClickListener(this);
        pkMessageLayout.setOnClickListener(this);
        systemLayout.setOnClickListener(this);
        dynamicLayout.setOnClickListener(this);
    }



    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when coming back from a category list, so the counts reflect messages read there.
        getMsgCount();
    }

    //获取消息的个数
    private void getMsgCount() {
        String userId = ClientAppInfo.getInstance().getUserId();
        Call<String> call=Services.INSTANCE.getGolfpk().getMessagesCnt(userId,"group");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Gson gson = new Gson();
                // The body must be a JSON object whose values are strings; a key missing from it
                // gives null below.
                Map<String, String> map = gson.fromJson(body, new TypeToken<HashMap<String, String>>() {
                }.getType());
                String pk_cnt = map.get("pk_cnt");  //PK消息数量
                String system_cnt = map.get("system_cnt");  //系统消息数量
                String team_cnt = map.get("team_cnt");  //队内消息数量
                // Friend counts are shown on the dynamic row.
                String friend_cnt = map.get("friend_cnt");  //好友消息数量

                // A count of "0" is shown as blank so that no badge number appears. A null count
                // also leaves the view blank, since TextView shows null as empty.
                pkNum.setText("0".equals(pk_cnt)?"":pk_cnt);
                systemNum.setText("0".equals(system_cnt)?"":system_cnt);
                teamNum.setText("0".equals(team_cnt)?"":team_cnt);
                dynamicNum.setText("0".equals(friend_cnt)?"":friend_cnt);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }


    @Override
    public void TitleClickListener(ViewGroup parent, View v) {
        if (v.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than these four rows are ignored.
        switch (v.getId()) {
            case R.id.dynamicLayout:
                startActivity(new Intent(this, DynamicMsgActivity.class));
                break;
            case R.id.pkMessageLayout:
                startActivity(new Intent(this, PkMsgActivity.class));
                break;
            case R.id.systemLayout:
                startActivity(new Intent(this, SystemMsgActivity.class));
                break;
            case R.id.teamLayout:
                startActivity(new Intent(this, TeamMsgActivity.class));
                break;
        }

    }
}
