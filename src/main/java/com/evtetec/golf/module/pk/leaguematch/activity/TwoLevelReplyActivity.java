/*
 * Sends a second-level reply, that is a reply to an existing reply, whose id arrives as the "Rid"
 * intent extra. It shares ReplyActivity's layout and flow: the title's send button checks for
 * empty text, then builds a ReplyInfo with level "2", the user id and Rid, serialises it with Gson
 * and posts it through commentSchedule. The activity finishes only on a "1" response, and a
 * network failure shows a toast.
 */
package com.evtetec.golf.module.pk.leaguematch.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.ReplyInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 二级回复
 */

public class TwoLevelReplyActivity extends GpkActivity implements OnTitleClickListener {

    private CustomTitle title;
    private EditText replyText;
    private String Cid;
    /**
     * Id of the reply being answered; it takes the place that the comment id holds in first-level
     * replies.
     */
    private String Rid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the first-level reply layout, so the replyText and title ids must exist in it.
        setContentView(R.layout.activity_reply);
        initView();
    }


    private void initView() {
        Rid = getIntent().getStringExtra("Rid");
        replyText = findViewById(R.id.replyText);
        title = findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("评论");
        title.addRightStr(R.string.fasong, R.id.right);
        title.setTitleListener(this);
    }


    private void initCommentSchedule() {

        String content = replyText.getText().toString();
        String uid = ClientAppInfo.getInstance().getUserId();
        // Level "2" tells the server that Rid refers to a reply rather than to a comment.
        ReplyInfo replyInfo = new ReplyInfo(content, "2", uid, Rid, "");
        Gson gson = new Gson();
        String data = gson.toJson(replyInfo);
        Services.INSTANCE.getGolfpk().commentSchedule(uid, data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A missing body or any value other than "1" keeps the screen open silently.
                if ("1".equals(response.body())) {
                    finish();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("发送失败，请检查网络");
            }
        });

    }


    @Override
    public void TitleClickListener(ViewGroup viewGroup, View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                // The check only rejects an empty string, so whitespace-only replies still go to
                // the server.
                if (TextUtils.isEmpty(replyText.getText().toString())) {
                    Toast.show("评论不能为空");
                } else {
                    initCommentSchedule();
                }
                break;
        }
    }
}
