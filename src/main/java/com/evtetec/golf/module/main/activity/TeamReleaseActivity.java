/*
 * Lists the user's teams in one of two modes chosen by the "flag" extra. Every onStart calls
 * getMyTeam again and parses the JSON array into Team objects. In release mode only teams whose
 * position is captain or secretary are kept; otherwise all are. A fresh adapter and click listener
 * are then installed over that filtered list. A tap goes to open, which either starts
 * ReleaseActivity as a team post and closes this screen, or opens TeamDetailActivity with the
 * team's id and position.
 */
package com.evtetec.golf.module.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.dataservice.Team;
import com.evtetec.golf.module.main.adapter.TeamReleaseAdapter;
import com.evtetec.golf.module.team.activity.TeamDetailActivity;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * My teams. flag "99": a row opens the team. flag "100": only the teams I captain or am secretary
 * of, and a row opens a circle post in the team's name.
 */
public class TeamReleaseActivity extends GpkActivity implements OnTitleClickListener {
    /**
     * True only when flag is exactly "100"; any other value or a missing extra gives the plain
     * team list.
     */
    private boolean release;
    private ListView listView;
    private View nullView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_release);
        release = "100".equals(getIntent().getStringExtra("flag"));
        CustomTitle title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr(release ? "选择球队" : "我的球队");
        title.setTitleListener(this);
        listView = (ListView) findViewById(R.id.DataList);
        nullView = findViewById(R.id.nullView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning from a team screen shows the list as the server now
        // has it.
        Services.INSTANCE.getGolfpk().getMyTeam(ClientAppInfo.getInstance().getUserId(), "true").enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                final List<Team> teams = new ArrayList<>();
                // A null body or "0" means no teams and leaves the list empty, which shows
                // nullView.
                if (response.body() != null && !"0".equals(response.body())) {
                    List<Team> all = new Gson().fromJson(response.body(), new TypeToken<List<Team>>() {
                    }.getType());
                    for (Team team : all) {
                        // In list mode every team passes; in release mode a team with any other
                        // position is dropped.
                        if (!release || "captain".equals(team.getPosition()) || "secretary".equals(team.getPosition())) {
                            teams.add(team);
                        }
                    }
                }
                nullView.setVisibility(teams.isEmpty() ? View.VISIBLE : View.GONE);
                listView.setAdapter(new TeamReleaseAdapter(TeamReleaseActivity.this, teams));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes teams, the filtered list the adapter was built
                        // from.
                        open(teams.get(position));
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    private void open(Team team) {
        if (release) {
            Intent intent = new Intent(this, ReleaseActivity.class);
            // ReleaseActivity reads type "team" to post under the teamId extra instead of the user
            // id.
            intent.putExtra("type", "team");
            intent.putExtra("teamId", team.getTeam_id());
            startActivity(intent);
            // Finishing here means backing out of the post skips the team picker.
            finish();
        } else {
            Intent intent = new Intent(this, TeamDetailActivity.class);
            intent.putExtra("teamId", team.getTeam_id());
            intent.putExtra("teamPos", team.getPosition());
            startActivity(intent);
        }
    }

    @Override
    public void TitleClickListener(ViewGroup parent, View view) {
        if (view.getId() == R.id.left) {
            finish();
        }
    }
}
