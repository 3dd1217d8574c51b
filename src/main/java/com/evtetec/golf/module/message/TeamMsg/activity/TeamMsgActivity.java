/*
 * Shows the signed-in user's team messages in a list, with a back button in the title bar.
 * getTeamMsg fetches the messages and builds a new TeamMsgAdapter for the list view from each
 * reply. onResume fetches again, so returning from a message screen shows the server's current
 * read state.
 */
package com.evtetec.golf.module.message.TeamMsg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.MessageResult;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.message.TeamMsg.Adapter.TeamMsgAdapter;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamMsgActivity extends GpkActivity implements OnTitleClickListener{

    private CustomTitle title;
    private ListView msgList;
    private TeamMsgAdapter teamMsgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team_msg);
        initView();
        getTeamMsg();
    }

    private void initView() {
        msgList = findViewById(R.id.teamMsgList);
        title = findViewById(R.id.title);

        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("球队消息");
        title.setTitleListener(this);



    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first open reaches getTeamMsg from both
        // methods.
        getTeamMsg();
    }

    private void getTeamMsg() {
        Services.INSTANCE.getGolfpk().getMessages(ClientAppInfo.getInstance().getUserId(),"team",null,null).enqueue(new Callback<MessageResult>() {
            @Override
            public void onResponse(Call<MessageResult> call, Response<MessageResult> response) {
                MessageResult messageResult = response.body();
                // A reply without a body leaves the list as it was.
                if (messageResult == null) {
                    return;
                }
                List<HashMap<String, String>> list = messageResult.getMessages_list();
                // A fresh adapter replaces the old one, so the list shows the latest reply in
                // full.
                teamMsgAdapter = new TeamMsgAdapter(TeamMsgActivity.this,list);
                msgList.setAdapter(teamMsgAdapter);

            }

            @Override
            public void onFailure(Call<MessageResult> call, Throwable t) {

            }
        });
    }

    @Override
    public void TitleClickListener(ViewGroup container, View child) {
        switch (child.getId()) {
            // R.id.left is the id given to the back image in initView.
            case R.id.left:
                finish();
                break;

        }
    }

}
