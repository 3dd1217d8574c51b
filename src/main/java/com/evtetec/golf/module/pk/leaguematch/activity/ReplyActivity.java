/*
 * Sends a first-level reply to a comment: the comment id arrives as the "Cid" intent extra, the
 * user types in the text box and taps the title's send button. Empty text is rejected with a toast
 * before any request is made. Otherwise the text, level "1", the current user id and the comment
 * id are packed into a ReplyInfo, serialised to JSON with Gson and posted through commentSchedule.
 * The screen closes only when the server answers "1".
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
 * 回复
 */

public class ReplyActivity extends GpkActivity implements OnTitleClickListener {

    private CustomTitle title;
    private EditText replyText;
    /**
     * Id of the comment being replied to; it becomes the target id inside ReplyInfo.
     */
    private String Cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        initView();
    }


    private void initView() {

        Cid = getIntent().getStringExtra("Cid");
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
        // The second argument "1" marks this as a reply to a comment, as opposed to "2" used for
        // replies to replies; the last field is sent empty.
        ReplyInfo replyInfo = new ReplyInfo(content, "1", uid, Cid, "");
        Gson gson = new Gson();
        String data = gson.toJson(replyInfo);
        Services.INSTANCE.getGolfpk().commentSchedule(uid, data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Any body other than "1", including null, leaves the screen open without a
                // message, so the user can tap send again.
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
                // Only a completely empty box is rejected; text made of spaces counts as non-empty
                // and is sent.
                if (TextUtils.isEmpty(replyText.getText().toString())) {
                    Toast.show("评论不能为空");
                } else {
                    initCommentSchedule();
                }
                break;
        }
    }
}
