/*
 * Acts as a team hub: it reads teamId and teamPos from the launching intent and opens one of five
 * team pages when the matching row is tapped, forwarding those values. It also hands teamPos to
 * the app-wide ClientAppInfo singleton as the user role. The title bar only offers a back button.
 */
package com.evtetec.golf.module.team.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

/**
 * 球队详情页面
 */
public class TeamDetailActivity extends GpkActivity implements OnTitleClickListener,View.OnClickListener {
    private CustomTitle title;
    private LinearLayout ManageLayout;
    private LinearLayout HistoryLayout;
    private LinearLayout photoListLayout;
    private LinearLayout teamNoticeLayout;
    private LinearLayout teamDataLayout;
    private ToggleButton wiperSwitch;
    private String teamId;
    private String teamPos;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_details);
        initView();
    }

    private void initView(){
        photoListLayout= (LinearLayout) findViewById(R.id.photoListLayout);
        teamNoticeLayout= (LinearLayout) findViewById(R.id.teamNoticeLayout);
        teamDataLayout= (LinearLayout) findViewById(R.id.teamDataLayout);
        HistoryLayout= (LinearLayout) findViewById(R.id.HistoryLayout);
        ManageLayout= (LinearLayout) findViewById(R.id.ManageLayout);
        wiperSwitch = (ToggleButton) findViewById(R.id.wiperSwitch1);
        wiperSwitch.setOnClickListener(this);
        title= (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("球队详情");
        this.title.setTitleListener(this);
        teamNoticeLayout.setOnClickListener(this);
        HistoryLayout.setOnClickListener(this);
        teamDataLayout.setOnClickListener(this);
        ManageLayout.setOnClickListener(this);
        photoListLayout.setOnClickListener(this);
        // The extras are read at the end of initView but still within onCreate, so both are set
        // before any row can be clicked.
        teamId=getIntent().getStringExtra("teamId");
        teamPos=getIntent().getStringExtra("teamPos");
        // teamPos is stored as the user role in the ClientAppInfo singleton. A missing extra
        // passes null.
        ClientAppInfo.getInstance().setUserRole(teamPos);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photoListLayout:
              // The photo list page uses teamPos to decide whether to show its create button. Only
              // "captain" or "secretary" get that button.
              Intent intent=new Intent(this,PhotoListActivity.class);
                intent.putExtra("teamId",teamId);
                intent.putExtra("teamPos",teamPos);
              startActivity(intent);
                break;
            case R.id.HistoryLayout:
                // The history page receives only teamId, not teamPos.
                Intent intent1=new Intent(this,HistoryActivity.class);
                intent1.putExtra("teamId",teamId);
                startActivity(intent1);
                break;
            case R.id.teamDataLayout:
                Intent intent3=new Intent(this,TeamInfoActivity.class);
                intent3.putExtra("teamId",teamId);
                intent3.putExtra("teamPos",teamPos);
                startActivity(intent3);
                break;
            case R.id.teamNoticeLayout:
                Intent intent2=new Intent(this,TeamNoticeActivity.class);
                intent2.putExtra("teamId",teamId);
                intent2.putExtra("teamPos",teamPos);
                startActivity(intent2);
                break;
            case R.id.ManageLayout:
                Intent intent4=new Intent(this,ManageActivity.class);
                intent4.putExtra("teamId",teamId);
                intent4.putExtra("teamPos",teamPos);
                startActivity(intent4);
                break;
            default:
                break;
        }
    }

    @Override
    public void TitleClickListener(ViewGroup parent, View v) {
        switch (v.getId()) {
            // Only the back image is added to this title, so R.id.left is the only id handled
            // here.
            case R.id.left:
                this.finish();
                break;
            default:
                break;
        }
    }
}
