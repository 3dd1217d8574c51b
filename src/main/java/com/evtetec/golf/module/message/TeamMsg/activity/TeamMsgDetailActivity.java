/*
 * Shows a read-only team profile opened from a message, and lets the user approve or reject the
 * request that message carries. onCreate copies the teamId, msgId, status and invite extras into
 * fields and builds the views. It then fetches the team by teamId asynchronously and fills the
 * views when the callback arrives. The two buttons send msgId with "approve" or "reject" to
 * handleRequest, and each reply string picks a toast. The status and invite extras only set the
 * starting state of the status row and the buttons.
 */
package com.evtetec.golf.module.message.TeamMsg.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.dataservice.TeamInfo;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamMsgDetailActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener{


    private CustomTitle title;
    private ImageView teamImg;
    public TextView teamNameTxt;
    public TextView teamCaptainTxt;
    public TextView teamTimeTxt;
    public TextView teamLocationTxt;
    public TextView teamNumTxt;
    public TextView teamSloganTxt;
    /**
     * An EditText rather than a TextView; initView disables it, so the introduction is shown but
     * cannot be edited.
     */
    public EditText teamSummaryTxt;
    /**
     * Each of these four holds an Intent extra, and is null when the launching Intent lacks that
     * extra, as getStringExtra returns null for a missing key.
     */
    private String teamId ;
    private String msgId ;
    private String status ;
    private String invite ;

    private LinearLayout statusLayout ;
    private LinearLayout applyTeamLayout ;
    private TextView statusTxt ;

    private Button refuseBtn ;
    private Button agreeBtn ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_msg_detail);
        // The extras must be read before initView and getDetails: initView uses status and invite
        // to pick the status row state, and getDetails needs teamId.
        teamId = getIntent().getStringExtra("teamId");
        msgId = getIntent().getStringExtra("msgId");
        status = getIntent().getStringExtra("status");
        invite  = getIntent().getStringExtra("invite");
        initView();

        getDetails();

    }

    @SuppressLint("NewApi")
    private void initView() {

        teamImg = (ImageView) findViewById(R.id.teamImg);
        teamNameTxt = (TextView) findViewById(R.id.teamNameTxt);
        teamCaptainTxt = (TextView) findViewById(R.id.teamCaptainTxt);
        statusLayout = (LinearLayout) findViewById(R.id.statusLayout);
        applyTeamLayout = (LinearLayout) findViewById(R.id.applyTeamLayout);
        statusTxt = (TextView) findViewById(R.id.statusTxt);
        teamTimeTxt = (TextView) findViewById(R.id.teamTimeTxt);
        teamLocationTxt = (TextView) findViewById(R.id.teamLocationTxt);
        teamNumTxt = (TextView) findViewById(R.id.teamNumTxt);
        teamSloganTxt = (TextView) findViewById(R.id.teamSloganTxt);
        teamSummaryTxt = (EditText) findViewById(R.id.teamSummaryTxt);

        refuseBtn = (Button) findViewById(R.id.refuseBtn);
        agreeBtn = (Button) findViewById(R.id.agreeBtn);

        //球队资料只读
        teamImg.setEnabled(false);
        teamNameTxt.setEnabled(false);
        teamCaptainTxt.setEnabled(false);
        teamTimeTxt.setEnabled(false);
        teamLocationTxt.setEnabled(false);
        teamSloganTxt.setEnabled(false);
        teamSummaryTxt.setEnabled(false);

        // Both buttons route through onClick below, which dispatches on view id.
        agreeBtn.setOnClickListener(this);
        refuseBtn.setOnClickListener(this);

        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("球队资料");
        title.setTitleListener(this);

        // The layout changes only when invite equals "98". Then "wait" hides statusLayout, while
        // "approve" or "reject" sets the status label and gives both buttons the same background.
        // Any other status, or any other invite value, leaves the layout as inflated.
        if("98".equals(invite)){
            if("wait".equals(status)){
                statusLayout.setVisibility(View.GONE);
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

    /**
     * 获取球队资料详情
     */
    private void getDetails() {
        // The request is keyed by the current user id and teamId. Retrofit's enqueue runs it off
        // the main thread and, on Android, delivers the callbacks on the main thread, so the views
        // can be touched directly.
        Services.INSTANCE.getGolfpk().getTeamInfo(ClientAppInfo.getInstance().getUserId(),teamId).enqueue(new Callback<TeamInfo>() {
            @Override
            public void onResponse(Call<TeamInfo> call, Response<TeamInfo> response) {
                TeamInfo info = response.body();
                // Retrofit returns a null body for a non-2xx status or an empty reply; the fields
                // then keep their inflated text and only a toast is shown.
                if (info == null) {
                    Toast.show("获取球队资料失败");
                    return;
                }
                // circleCrop gives a round logo, and the default avatar drawable shows while the
                // image loads.
                GlideApp.with(getApplicationContext()).load(info.getLogo()).circleCrop().placeholder(R.drawable.grzx_touxiang).into(teamImg);
                teamNameTxt.setText(info.getTeam_name());  //球队名称
                // Prefers the captain's remark name and falls back to the nickname when the remark
                // is null or empty.
                if (TextUtils.isEmpty(info.getCaptain_remark_name())) {
                    teamCaptainTxt.setText(info.getCaptain_nickname());
                } else {
                    teamCaptainTxt.setText(info.getCaptain_remark_name());
                }
                teamTimeTxt.setText(info.getTeam_create_time()); //创立时间

                teamLocationTxt.setText(info.getLocation()); //所在地

                teamNumTxt.setText(info.getMember_num()); //球队人数

                teamSloganTxt.setText(info.getSlogan());

                teamSummaryTxt.setText(info.getIntroduction());
            }

            @Override
            public void onFailure(Call<TeamInfo> call, Throwable t) {
                Toast.show("获取球队资料失败，请检查网络");
            }

        });
    }

    /********************************** 邀请详情相关方法 *********************************************/

    /**
     * 同意申请
     */
    private void agreeRequest() {
        // Sends msgId with the action "approve"; the reply body is read as a plain string code.
        Services.INSTANCE.getGolfpk().handleRequest(msgId, "approve").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String agree = response.body();
                // Both buttons get the same background as soon as any response arrives, whatever
                // the code, including a null body.
                refuseBtn.setBackgroundResource(R.drawable.login_button_bg);
                agreeBtn.setBackgroundResource(R.drawable.login_button_bg);
                // Recognised codes are "1" for success, "0" for failure, and "already_handle",
                // "out_time" and "not_member". A null body or any other string shows no toast.
                if("1".equals(agree)){
                    Toast.show("同意加入成功");
                }else if("0".equals(agree)){
                    Toast.show("同意加入失败");
                }else if("already_handle".equals(agree)){
                    Toast.show("消息已处理");
                }else if("out_time".equals(agree)){
                    Toast.show("消息超过处理时间");
                }else if("not_member".equals(agree)){
                    Toast.show("对方已不是该球队成员");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("网络异常，请稍后重试");
            }
        });
    }

    /**
     * 拒绝申请
     */
    private void refuseRequest() {
        // Same flow as agreeRequest with the action "reject"; only the success, failure and
        // not_member messages differ.
        Services.INSTANCE.getGolfpk().handleRequest(msgId, "reject").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String refuse = response.body();
                refuseBtn.setBackgroundResource(R.drawable.login_button_bg);
                agreeBtn.setBackgroundResource(R.drawable.login_button_bg);
                if("1".equals(refuse)){
                    Toast.show("拒绝成功");
                }else if("0".equals(refuse)){
                    Toast.show("拒绝请求失败");
                }else if("already_handle".equals(refuse)){
                    Toast.show("消息已处理");
                }else if("out_time".equals(refuse)){
                    Toast.show("消息超过处理时间");
                }else if("not_member".equals(refuse)){
                    Toast.show("您已不是该球队成员");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("网络异常，请稍后重试");
            }
        });
    }


    @Override
    public void TitleClickListener(ViewGroup menu, View view) {
        // R.id.left is the back arrow id registered in initView; other title clicks are ignored.
        if (view.getId() == R.id.left) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through without action.
        switch (v.getId()) {
            case R.id.refuseBtn:
                refuseRequest();
                break;
            case R.id.agreeBtn:
                agreeRequest();
                break;
        }

    }
}
