/*
 * Shows the user's matches of three types in one list, newest start time first. onStart clears the
 * shared matches list, bumps loadGeneration and fires one getMyPk request per type. Each response
 * is parsed and appended to the same list the adapter holds, then the whole list is re-sorted and
 * the adapter notified, so the final order does not depend on which reply arrives first. Callbacks
 * capture the generation they were started under and drop their result if onStart has run again
 * since.
 */
package com.evtetec.golf.module.main.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Match;
import com.evtetec.golf.dataservice.MyPkListResult;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.main.adapter.MyScheduleAdapter;
import com.dalvitec.data.utils.Toast;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * My matches of every kind, latest start time first; a row opens the match.
 */
public class MyScheduleActivity extends GpkActivity implements OnTitleClickListener {
    private static final String[] MATCH_TYPES = {"indiv_match", "team_internal", "team_competition"};
    /**
     * Owned by the activity and shared with the adapter by reference; it is only changed in place,
     * never replaced.
     */
    private final List<Match> matches = new ArrayList<>();
    private MyScheduleAdapter adapter;
    private View nullView;
    private int loadGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_schedule);
        CustomTitle title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("我的赛程");
        title.setTitleListener(this);
        nullView = findViewById(R.id.nullView);
        adapter = new MyScheduleAdapter(this, matches);
        ((ListView) findViewById(R.id.DataList)).setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        matches.clear();
        // Bumping before the requests go out makes every reply still in flight from an earlier
        // start stale.
        loadGeneration++;
        adapter.notifyDataSetChanged();
        for (String type : MATCH_TYPES) {
            getMyPk(type);
        }
    }

    private void getMyPk(String matchType) {
        final int generation = loadGeneration;
        Services.INSTANCE.getGolfpk().getMyPk(ClientAppInfo.getInstance().getUserId(), matchType, null, null).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A stale reply, such as one from generation 1 arriving after a restart set
                // loadGeneration to 2, is ignored so it cannot add duplicate matches.
                if (generation != loadGeneration) {
                    return;
                }
                String result = response.body();
                // "0" 表示没有这类比赛
                if (result != null && !"0".equals(result)) {
                    matches.addAll(new Gson().fromJson(result, MyPkListResult.class).getMatch_list());
                    Collections.sort(matches, new Comparator<Match>() {
                        @Override
                        public int compare(Match a, Match b) {
                            // Start times are compared as strings with b before a, so larger
                            // values sort first.
                            return b.getStart_time().compareTo(a.getStart_time());
                        }
                    });
                    adapter.notifyDataSetChanged();
                }
                // This runs after each reply, so the empty view can show while other types are
                // still loading and hides once one of them adds matches.
                nullView.setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (generation != loadGeneration) {
                    return;
                }
                nullView.setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);
                Toast.show("网络错误");
            }
        });
    }

    @Override
    public void TitleClickListener(ViewGroup parent, View view) {
        if (view.getId() == R.id.left) {
            finish();
        }
    }
}
