/*
 * Lists "friend" messages for the current user, narrowed by the FriendId extra, in a ListView
 * through BuddyDynamicsAdapter. initView reads FriendId and binds the views, then BuddyDynamicMsg
 * makes the request. onResume calls BuddyDynamicMsg again, so the list reloads whenever the screen
 * returns to the foreground. Each reply with a body builds a new adapter over its list of message
 * maps.
 */
package com.evtetec.golf.module.message.SystemMsg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.MessageResult;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.message.SystemMsg.adapter.BuddyDynamicsAdapter;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuddyDynamicsActivity extends GpkActivity implements OnTitleClickListener {
    private ListView dataList;
    private CustomTitle title;
    private BuddyDynamicsAdapter adapter;
    /**
     * Set in initView; BuddyDynamicMsg sends it as the last argument, so initView must run before
     * the first request.
     */
    private String FriendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buddy);
        initView();
        BuddyDynamicMsg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch onResume follows onCreate, so opening the screen sends the request from
        // both methods. Each reply replaces the adapter, so the list shows whichever reply arrives
        // last.
        BuddyDynamicMsg();
    }

    private void initView() {
        FriendId = getIntent().getStringExtra("FriendId");
        title = findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("好友动态");
        title.setTitleListener(this);
        dataList = findViewById(R.id.dataList);
    }

    private void BuddyDynamicMsg() {
        // The query uses the current user's id, the type "friend", null as the third argument, and
        // FriendId.
        Call<MessageResult> call = Services.INSTANCE.getGolfpk().getMessages(ClientAppInfo.getInstance().getUserId(), "friend", null, FriendId);
        call.enqueue(new Callback<MessageResult>() {
            @Override
            public void onResponse(Call<MessageResult> call, Response<MessageResult> response) {
                MessageResult body = response.body();
                // A missing body, for example after an HTTP error, keeps whatever adapter is
                // already set, or an empty list on the first load.
                if (body == null) {
                    return;
                }
                List<HashMap<String, String>> messages_list = body.getMessages_list();
                // A fresh adapter is made for each reply instead of updating the existing one.
                adapter = new BuddyDynamicsAdapter(BuddyDynamicsActivity.this, messages_list);
                dataList.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<MessageResult> call, Throwable t) {

            }
        });
    }


    @Override
    public void TitleClickListener(ViewGroup viewGroup, View view) {
        switch (view.getId()) {
            // R.id.left is the back image added in initView, so tapping it closes the screen.
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }

}
