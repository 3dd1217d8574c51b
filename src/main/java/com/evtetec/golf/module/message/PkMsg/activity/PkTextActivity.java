/*
 * Shows one request in which a named user asks to become the current user's caddie, and lets the
 * current user agree or refuse it. onCreate reads the messageId, name and status intent extras,
 * and initView then uses status and name to build the screen. A request already answered shows its
 * status label instead of the two buttons. Each button sends messageId with "approve" or "reject"
 * through Services. A successful reply closes the screen, and a failed one leaves it open.
 */
package com.evtetec.golf.module.message.PkMsg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PkTextActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_text);
        // These extras are read before initView runs, because initView branches on status and
        // builds its text from name. A missing extra gives null: a null status leaves both buttons
        // visible, and a null name is joined into the text as "null".
        messageId = getIntent().getStringExtra("messageId");
        name = getIntent().getStringExtra("name");
        status = getIntent().getStringExtra("status");
        initView();
    }

    private LinearLayout statusLayout;
    private TextView contextTxt, statusTxt;
    private Button refuseBtn, agreeBtn;
    private CustomTitle title;
    private String status, name, messageId;

    private void initView() {

        statusLayout = (LinearLayout) findViewById(R.id.statusLayout);
        contextTxt = (TextView) findViewById(R.id.contextTxt);
        statusTxt = (TextView) findViewById(R.id.statusTxt);
        refuseBtn = (Button) findViewById(R.id.refuseBtn);
        agreeBtn = (Button) findViewById(R.id.agreeBtn);
        // The constant comes first in each equals, so a null status is false here and does not
        // throw. The strings match the answers the buttons send, so an answered request shows
        // "agreed" or "refused" in place of the buttons.
        if ("approve".equals(status) || "reject".equals(status)) {
            statusLayout.setVisibility(View.VISIBLE);
            refuseBtn.setVisibility(View.GONE);
            agreeBtn.setVisibility(View.GONE);
            if ("approve".equals(status)) {
                statusTxt.setText("已同意");
            } else if ("reject".equals(status)) {
                statusTxt.setText("已拒绝");
            }
        } else if ("wait".equals(status)) {

        }

        title = findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("消息内容");
        title.setTitleListener(this);
        // The text is the name followed by the phrase "applied to become your caddie".
        contextTxt.setText(name + "申请成为您的球童");
        refuseBtn.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreeBtn:
                // Sends the same "approve" string that initView checks as an answered status; the
                // refuse branch sends "reject".
                Call<String> call = Services.INSTANCE.getGolfpk().handleRequest(messageId, "approve");
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // A body of "0" or an HTTP error status means the submission failed. Any other
                        // body counts as success: the screen closes and a toast follows.
                        if (!response.isSuccessful() || "0".equals(response.body())) {
                            Toast.show("提交失败");
                        } else {
                            // Only a successful reply closes the screen. The buttons are never
                            // disabled, so after a failure the user can tap again to resend.
                            finish();
                            Toast.show("提交成功");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.show("提交失败");
                    }
                });
                break;
            case R.id.refuseBtn:
                Services.INSTANCE.getGolfpk().handleRequest(messageId, "reject").enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Same outcome rule as the agree branch; only the answer sent differs.
                        if (!response.isSuccessful() || "0".equals(response.body())) {
                            Toast.show("提交失败");
                        } else {
                            finish();
                            Toast.show("提交成功");
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.show("提交失败");
                    }
                });
                break;
        }
    }

    @Override
    public void TitleClickListener(ViewGroup viewGroup, View view) {
        switch (view.getId()) {
            // R.id.left is the id given to the back image in initView, so tapping it closes the
            // screen; other title views are ignored.
            case R.id.left:
                finish();
                break;
            default:
                break;
        }
    }


}
