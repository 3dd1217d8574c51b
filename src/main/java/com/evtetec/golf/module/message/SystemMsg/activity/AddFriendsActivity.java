/*
 * Shows the profile of the user who sent a friend request and lets the current user accept or
 * reject that request. onCreate inflates the layout and calls initView, which reads the userId,
 * requestId and status extras and binds the views. getUserInfo then loads the profile of toId and
 * fills those views asynchronously. Each button calls handleRequest with "approve" or "reject" for
 * requestId. The views set up by initView and the fields read from the intent are shared state
 * that the later callbacks depend on.
 */
package com.evtetec.golf.module.message.SystemMsg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddFriendsActivity extends GpkActivity implements View.OnClickListener, OnTitleClickListener {


    private TextView sexTV, handicapTV, golfAgeTV, signatureT, LocationTV, teamTV, personName, nickNameTV;
    private ImageView personImg;
    private Button refuseBtn, agreeBtn;

    /**
     * Holds the last profile received: null until the response arrives, and null again if a
     * response has no body.
     */
    public User model;
    /**
     * requestId names the request answered in handleRequest, toId is the user whose profile is
     * loaded, and status is the request's current state, which sets the button look.
     */
    private String number, requestId, toId, status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        // initView must run first, because it sets toId and the view fields that the getUserInfo
        // callback writes into.
        initView();
        getUserInfo();

    }

    private CustomTitle title;

    private void initView() {
        number = getIntent().getStringExtra("99");
        toId = getIntent().getStringExtra("userId");
        requestId = getIntent().getStringExtra("requestId");
        status = getIntent().getStringExtra("status");

        refuseBtn = findViewById(R.id.refuseBtn);
        agreeBtn = findViewById(R.id.agreeBtn);
        personImg = findViewById(R.id.personImg);
        personName = findViewById(R.id.personName);
        nickNameTV = findViewById(R.id.nickNameTV);
        sexTV = findViewById(R.id.sexTV);
        handicapTV = findViewById(R.id.handicapTV);
        golfAgeTV = findViewById(R.id.golfAgeTV);
        signatureT = findViewById(R.id.signatureT);
        LocationTV = findViewById(R.id.LocationTV);
        teamTV = findViewById(R.id.teamTV);
        refuseBtn.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);
        title = findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("添加好友");
        title.setTitleListener(this);
        // The status extra is dereferenced directly, so the intent must carry it. An answered
        // request gives both buttons login_button_bg, the same look handleRequest sets after a
        // successful answer; the buttons themselves stay enabled.
        if (status.equals("approve") || status.equals("reject")) {
            refuseBtn.setBackgroundResource(R.drawable.login_button_bg);
            agreeBtn.setBackgroundResource(R.drawable.login_button_bg);
        }
    }

    private void getUserInfo() {
        // Asks for toId's profile and passes the current user's id as the second argument.
        Services.INSTANCE.getGolfpk().getUserInfo(toId, ClientAppInfo.getInstance().getUserId()).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                AddFriendsActivity.this.model = response.body();
                // Retrofit gives a null body for a non-2xx response, so an HTTP error is handled
                // like a network failure: a toast appears and no view is touched.
                if (model == null) {
                    Toast.show("获取用户信息失败");
                    return;
                }
                // Glide is given the application context rather than the activity. The avatar is
                // cropped to a circle, and the default avatar shows while the image loads.
                GlideApp.with(getApplicationContext())
                        .load(model.getAvatar())
                        .circleCrop()
                        .placeholder(R.drawable.grzx_touxiang)
                        .into(personImg);
                personName.setText(model.getName());
                // A non-empty remark name wins. Example: remark_name "" with nickname "Tom" shows
                // "Tom".
                if (model.getRemark_name() == null || model.getRemark_name().isEmpty()) {
                    nickNameTV.setText(model.getNickname());
                } else {
                    nickNameTV.setText(model.getRemark_name());
                }
                String sex = model.getSex();
                String sexText;
                // "male" shows 男 and "female" shows 女; any other value, including null, falls back
                // to 男.
                if ("male".equals(sex)) {
                    sexText = "男";
                } else if ("female".equals(sex)) {
                    sexText = "女";
                } else {
                    sexText = "男";
                }
                sexTV.setText(sexText);
                handicapTV.setText(model.getHandicap());
                golfAgeTV.setText(model.getGolf_age());
                signatureT.setText(model.getSignature());
                LocationTV.setText(model.getLocation());
                // comma-separated team names
                List<String> team = model.getTeam();
                StringBuffer stringBuffer = new StringBuffer();
                // The last element gets no comma. Example: ["A","B","C"] becomes "A,B,C", ["A"]
                // becomes "A", and an empty list leaves the text empty.
                for (int i = 0; i < team.size(); i++) {
                    String string = team.get(i);
                    if (i == team.size() - 1) {
                        stringBuffer.append(string);
                    } else {
                        stringBuffer.append(string + ",");
                    }
                }
                teamTV.setText(stringBuffer);
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                Toast.show("获取用户信息失败");
            }
        });
    }

    /**
     * Both buttons are disabled before the call and are enabled again only when the call fails on
     * the network, so one answer is sent per visit to this screen unless sending it fails.
     */
    private void handleRequest(String status) {
        agreeBtn.setEnabled(false);
        refuseBtn.setEnabled(false);
        Services.INSTANCE.getGolfpk().handleRequest(requestId, status).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // "1" means success and "already_handle" means the request was answered before.
                // Anything else, including a null body from an HTTP error, shows the failure
                // toast. In all three branches the buttons stay disabled.
                String body = response.body();
                if ("1".equals(body)) {
                    // Switching to login_button_bg marks the request as handled, matching what
                    // initView shows for an already answered status.
                    refuseBtn.setBackgroundResource(R.drawable.login_button_bg);
                    agreeBtn.setBackgroundResource(R.drawable.login_button_bg);
                    Toast.show("好友添加成功");
                } else if ("already_handle".equals(body)) {
                    Toast.show("已经处理过");
                } else {
                    Toast.show("好友添加失败");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                agreeBtn.setEnabled(true);
                refuseBtn.setEnabled(true);
                Toast.show("好友添加失败");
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refuseBtn:
                // The two strings sent here are the same ones initView compares status against.
                handleRequest("reject");
                break;
            case R.id.agreeBtn:
                handleRequest("approve");
                break;
        }
    }
}
