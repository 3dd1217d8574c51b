/*
 * Shows one schedule entry's course text and status, and lets the user sign up for it or cancel.
 * onCreate reads course, status, applicantId and participants from the intent, shows the course,
 * then asks the server for the user's sign-up state. That reply, kept in result, and status decide
 * the status label, the button text and whether the button shows. A click calls signUpCancel when
 * result is "1" and takePart otherwise, and each success flips result and the button label so the
 * next click does the opposite.
 */
package com.evtetec.golf.module.pk.leaguematch.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseDesActivity extends GpkActivity implements OnTitleClickListener, View.OnClickListener {

    private TextView courseTxt, statusBtn, statusTxt;
    private CustomTitle title;
    /**
     * result holds the server's sign-up reply, which the click handler reads as signed up when it
     * is "1"; it stays null until getSignUp answers.
     */
    private String course, status, applicantId, Participants, result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursedes);
        initView();
        initData();
        getSignUp();
    }

    private void initView() {
        course = getIntent().getStringExtra("course");
        status = getIntent().getStringExtra("status");
        applicantId = getIntent().getStringExtra("applicantId");
        Participants = getIntent().getStringExtra("participants");
        courseTxt = (TextView) findViewById(R.id.courseTxt);
        statusBtn = (TextView) findViewById(R.id.statusBtn);
        statusTxt = (TextView) findViewById(R.id.statusTxt);
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal,R.id.left);
        title.addMiddleStr("赛程");
        title.setTitleListener(this);
        statusBtn.setOnClickListener(this);
    }

    private void initData() {
        // Leading spaces indent the first line of the course text.
        courseTxt.setText("       " + course);
    }

    @Override
    public void TitleClickListener(ViewGroup viewGroup, View view) {
        if (view.getId() == R.id.left){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.statusBtn:
                // Until getSignUp answers, result is null, so a click goes to takePart.
                if ("1".equals(result)){
                    signUpCancel();
                }else {
                    takePart();
                }
                break;
        }
    }

    private void takePart() {
        String uid = ClientAppInfo.getInstance().getUserId();
        Services.INSTANCE.getGolfpk().takePart(applicantId,uid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                if ("1".equals(json)) {
                    Toast.show("报名参赛成功");
                    // Flips to signed-up so the next click cancels.
                    result = "1";
                    statusBtn.setText("取消报名");
                } else {
                    Toast.show("报名参赛失败");
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("报名参赛失败");
            }
        });
    }

    private void signUpCancel() {
        String uid = ClientAppInfo.getInstance().getUserId();
        Services.INSTANCE.getGolfpk().signUpCancel(applicantId,uid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                if ("1".equals(json)) {
                    Toast.show("取消报名成功");
                    // Flips back so the next click signs up again.
                    result = "0";
                    statusBtn.setText("报名参赛");
                } else {
                    Toast.show("取消报名失败");
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.show("取消报名失败");
            }
        });
    }

    private void getSignUp() {
        String uid = ClientAppInfo.getInstance().getUserId();
        Services.INSTANCE.getGolfpk().getSignUp(applicantId,uid).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Stored before branching, so later clicks act on this reply.
                result = response.body();
                // Checked in order: while registering, a user whose id equals participants gets
                // the cancel label; otherwise a "0" reply gets the sign-up label; not_start,
                // processing and finish hide the button.
                if ("registing".equals(status) && ClientAppInfo.getInstance().getUserId().equals(Participants)){
                    statusTxt.setText("报名中");
                    statusBtn.setText("取消报名");
                }else if ("registing".equals(status) && "0".equals(result)){
                    statusTxt.setText("报名中");
                    statusBtn.setText("报名参赛");
                }else if ("not_start".equals(status)){
                    statusTxt.setText("未开赛");
                    statusBtn.setVisibility(View.GONE);
                }else if("processing".equals(status)){
                    statusTxt.setText("进行中");
                    statusBtn.setVisibility(View.GONE);
                }else if("finish".equals(status)){
                    statusTxt.setText("结束");
                    statusBtn.setVisibility(View.GONE);
                }else {
                    // Any other status and reply combination shows an empty toast and leaves the
                    // button as laid out.
                    Toast.show("");
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
