/*
 * Lists the current user's friend-activity messages in a ListView. onCreate sets up the title with
 * a back icon and requests the list, and onResume requests it again. The first launch therefore
 * sends two requests, and returning to the screen refreshes the list. Each response builds a new
 * DynamicMsgAdapter, which replaces the one on the ListView. Failed requests change nothing.
 */
package com.evtetec.golf.module.message.DynamicMsg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.FriendMsg;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.message.DynamicMsg.adapter.DynamicMsgAdapter;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DynamicMsgActivity extends GpkActivity implements OnTitleClickListener{

    private CustomTitle title;
    private ListView msgList;
    private DynamicMsgAdapter dynamicMsgAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_msg);
        initView();
        // onResume also calls getTeamMsg right after this, so whichever response arrives last
        // decides the list shown.
        getTeamMsg();
    }



    private void initView() {
        msgList = (ListView) findViewById(R.id.teamMsgList);
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal,R.id.left);
        title.addMiddleStr("球友动态");
        title.setTitleListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTeamMsg();
    }

    private void getTeamMsg(){
        Services.INSTANCE.getGolfpk().getFriendMsg(ClientAppInfo.getInstance().getUserId()).enqueue(new retrofit2.Callback<List<FriendMsg>>() {
            @Override
            public void onResponse(Call<List<FriendMsg>> call, Response<List<FriendMsg>> response) {
                // The list is passed to the adapter without a status check, and setting the new
                // adapter replaces the previous one.
                final List<FriendMsg> list = response.body();
                dynamicMsgAdapter = new DynamicMsgAdapter(DynamicMsgActivity.this, list);
                msgList.setAdapter(dynamicMsgAdapter);

            }

            @Override
            public void onFailure(Call<List<FriendMsg>> call, Throwable t) {

            }
        });
    }

    @Override
    public void TitleClickListener(ViewGroup titleView, View view) {
        // Only the left back icon is handled, and it closes the activity.
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new list of twenty strings, "XXX0" through "XXX19".
     */
    public List<String> getData(){
        List<String> list = new ArrayList<String>();
        for (int i=0;i<20;i++){
            list.add("XXX"+i);
        }
        return list;
    }
}
