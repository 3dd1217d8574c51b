/*
 * Shows the profile of the user behind a team join or quit message and lets the signed-in user
 * approve or reject the request. onCreate copies the message kind, sender id, status and message
 * id from the intent extras into fields. initView then sets up the views and the status styling,
 * and getInfo fills the profile from the server. The agree and refuse buttons each send
 * handleRequest with the stored message id, show a toast for the reply code and close the screen.
 * Tapping the phone number opens the dialer with that number.
 */
package com.evtetec.golf.module.message.TeamMsg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.dataservice.User;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamMsgDataActivity extends GpkActivity implements View.OnClickListener, OnTitleClickListener{
    private Fragment currentFragment;
    private LinearLayout Toptab;
    private CustomTitle title;
    private ImageView personImg;
    private TextView personName;
    private TextView sexTV;
    private TextView nickNameTV;
    private TextView phoneNum;
    private TextView handicapTV;
    private TextView memberTV;
    private TextView golfAgeTV;
    private LinearLayout statusLayout;
    private TextView statusTxt;
    private String userId;
    private String number;
    private String status;
    private String msgId;

    private TextView agreeBtn;
    private TextView refuseBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_msg_data);

        // number is "99" or "100" when opened from TeamMsgAdapter; any other value, including null
        // when the extra is absent, skips the status styling in initView.
        number = getIntent().getStringExtra("number");
        userId = getIntent().getStringExtra("userId");
        status = getIntent().getStringExtra("status");
        msgId = getIntent().getStringExtra("msgId");

        initView();
        getInfo();
    }

    private void initView() {
        statusLayout = findViewById(R.id.personStatusLayout);
        statusTxt = findViewById(R.id.personStatusTxt);

        personImg = findViewById(R.id.personImg);
        personName = findViewById(R.id.personName);
        nickNameTV = findViewById(R.id.nickNameTV);
        sexTV = findViewById(R.id.sexTV);
        phoneNum = findViewById(R.id.phoneNum);
        handicapTV = findViewById(R.id.handicapTV);
        golfAgeTV = findViewById(R.id.golfAgeTV);
        phoneNum.setOnClickListener(this);
        memberTV = findViewById(R.id.memberTV);

        refuseBtn = findViewById(R.id.refuseBtn);
        agreeBtn = findViewById(R.id.agreeBtn);

        title = findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("个人资料");
        title.setTitleListener(this);


        agreeBtn.setOnClickListener(this);
        refuseBtn.setOnClickListener(this);

        // Only those two kinds get status styling: "wait" highlights the status area, while a
        // handled request sets the status text and restyles both buttons. An unknown status keeps
        // the layout defaults.
        if("99".equals(number)||"100".equals(number)){

            if("wait".equals(status)){
                statusLayout.setBackgroundResource(R.drawable.login_button_bg);
            }else if("approve".equals(status)){
                statusTxt.setText("已同意 ");
                refuseBtn.setBackgroundResource(R.drawable.login_button_bg);
                agreeBtn.setBackgroundResource(R.drawable.login_button_bg);
            }else if("reject".equals(status)){
                statusTxt.setText("已拒绝 ");
                refuseBtn.setBackgroundResource(R.drawable.login_button_bg);
                agreeBtn.setBackgroundResource(R.drawable.login_button_bg);
            }
        }

    }

    private void getInfo() {

        // Passes the sender's id first and the signed-in user's id second.
        Services.INSTANCE.getGolfpk().getUserInfo(userId,
                ClientAppInfo.getInstance().getUserId()).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User user = response.body();
                // A reply without a body keeps the layout's empty views and shows no toast; only a
                // failed call shows the error toast.
                if(user == null){
                    return;
                }
                GlideApp.with(getApplicationContext())
                        .load(user.getAvatar()).circleCrop()
                        .placeholder(R.drawable.grzx_touxiang)
                        .into(personImg);
                personName.setText(user.getName());
                // Same rule as the list rows: a remark name that is neither null nor empty is
                // shown instead of the nickname.
                if(user.getRemark_name() == null || user.getRemark_name().isEmpty()){
                    nickNameTV.setText(user.getNickname());
                }else{
                    nickNameTV.setText(user.getRemark_name());
                }
                sexTV.setText(user.getSex());
                phoneNum.setText(user.getPhone());
                handicapTV.setText(user.getHandicap());
                golfAgeTV.setText(user.getGolf_age());
                memberTV.setText(user.getMember_course());
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Toast.show("获取用户信息失败");
            }
        });


    }

    private void agreeRequest() {

        // Both buttons are disabled before sending so the approval goes out once. They are
        // re-enabled only when the request fails, because any reply finishes the activity.
        refuseBtn.setEnabled(false);
        agreeBtn.setEnabled(false);
        // Sends the approve decision for msgId; the reply is a plain string code.
        Services.INSTANCE.getGolfpk().handleRequest(msgId,"approve").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = response.body();
                // "1" means done, and each other known code gets its own toast. An unknown code
                // shows nothing before the screen closes.
                if("1".equals(res)){
                    refuseBtn.setTextColor(R.drawable.login_button_bg);
                    agreeBtn.setTextColor(R.drawable.login_button_bg);
                    Toast.show("同意加入成功");
                }else if("0".equals(res)){
                    Toast.show("同意加入失败");
                }else if("already_handle".equals(res)){
                    Toast.show("消息已处理");
                }else if("out_time".equals(res)){
                    Toast.show("消息超过处理时间");
                }else if("not_member".equals(res)){
                    Toast.show("对方已不是该球队成员");
                }else if("already_member".equals(res)){
                    Toast.show("对方已经是该球队成员");
                }
                // Closing returns to the message list, which reloads in onResume.
                finish();

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                refuseBtn.setEnabled(true);
                agreeBtn.setEnabled(true);
                Toast.show("同意加入失败");
            }
        });
    }

    private void refuseRequest() {

        // Sends the reject decision for the same message id; the reply codes follow the same
        // scheme as approval.
        Services.INSTANCE.getGolfpk().handleRequest(msgId,"reject").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String res = response.body();
                if("1".equals(res)){
                    Toast.show("拒绝成功");
                }else if("0".equals(res)){
                    Toast.show("拒绝请求失败");
                }else if("already_handle".equals(res)){
                    Toast.show("消息已处理");
                }else if("out_time".equals(res)){
                    Toast.show("消息超过处理时间");
                }else if("not_member".equals(res)){
                    Toast.show("对方已不是该球队成员");
                }
                // Every reply closes the screen, whether or not its code is one of those listed
                // above.
                finish();

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed call leaves the screen open, so the user can tap again.
                Toast.show("拒绝请求失败");
            }
        });
    }



    @Override
    public void TitleClickListener(ViewGroup container, View child) {
        switch (child.getId()) {
            case R.id.left:
                finish();
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.phoneNum:
                // ACTION_DIAL opens the dialer with the shown number filled in and leaves placing
                // the call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum.getText().toString()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // initView registered this listener on both decision buttons and on the phone number,
            // so the view id decides the action.
            case R.id.agreeBtn:
                agreeRequest();
                break;
            case R.id.refuseBtn:
                refuseRequest();
                break;

        }
    }
}
