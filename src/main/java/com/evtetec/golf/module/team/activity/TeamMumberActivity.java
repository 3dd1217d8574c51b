/*
 * Shows the members of one team in a list. onCreate reads the team id from the launching intent,
 * sets up the title bar and the list, then asks the server for that team's members on behalf of
 * the current user. When a reply with a body arrives, the captain, secretary and ordinary member
 * lists are merged, in that order, into one list, and a new TeamMumberAdapter is attached to the
 * ListView. Tapping the back image in the title closes the screen.
 */
package com.evtetec.golf.module.team.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.dataservice.TeamMember;
import com.evtetec.golf.dataservice.TeamMemberInfo;
import com.evtetec.golf.module.team.adapter.TeamMumberAdapter;
import com.dalvitec.data.base.ui.activity.BaseActivity;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamMumberActivity extends BaseActivity implements OnTitleClickListener {


    private ListView DataList;
    private CustomTitle title;

    private TeamMumberAdapter tAdapter;
    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        // teamMumRequest sends this id, so it must be read before the request starts;
        // getStringExtra gives null when the intent has no "teamId" extra.
        teamId = getIntent().getStringExtra("teamId");

        // initView runs before the request so DataList is already assigned when the callback sets
        // its adapter.
        initView();
        teamMumRequest();
    }


    private void initView() {
        DataList = (ListView) findViewById(R.id.DataList);

        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("球队成员");
        title.setTitleListener(this);

    }


    /****
     * 获取数据
     */
    private void teamMumRequest() {
       Call<TeamMember> call  = Services.INSTANCE.getGolfpk().getTeamMember(ClientAppInfo.getInstance().getUserId(),teamId);
       // enqueue runs the call off the main thread, and Retrofit on Android delivers the callbacks
       // on the main thread, so the ListView can be updated directly inside them.
       call.enqueue(new Callback<TeamMember>() {
           @Override
           public void onResponse(Call<TeamMember> call, Response<TeamMember> response) {
               TeamMember teamMember = response.body();
               // A missing body, which Retrofit gives for a non-2xx response, leaves the list
               // unchanged.
               if (teamMember == null) {
                   return;
               }
               // The order of the three addAll calls sets the row order; for example, 1 captain, 2
               // secretaries and 5 others fill rows 0, 1–2 and 3–7.
               List<TeamMemberInfo> teamMemberInfoList = new ArrayList<>();
               teamMemberInfoList.addAll(teamMember.getCaptain());
               teamMemberInfoList.addAll(teamMember.getSecretary());
               teamMemberInfoList.addAll(teamMember.getNormal());

               tAdapter = new TeamMumberAdapter(getApplicationContext(), teamMemberInfoList);
               DataList.setAdapter(tAdapter);

           }

           @Override
           public void onFailure(Call<TeamMember> call, Throwable t) {

           }
       });


    }


    @Override
    public void TitleClickListener(ViewGroup parent, View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;


        }

    }
}
