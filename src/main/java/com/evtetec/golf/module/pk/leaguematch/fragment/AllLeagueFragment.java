/*
 * Shows all leagues in a list. The view is inflated once and kept in rootView. Each fetch from the
 * golfpk service parses the JSON reply with Gson into Leagues objects and puts a new AllAdapter on
 * the ListView. A fetch runs when the view is first created and again on every onResume, so the
 * list is rebuilt each time the fragment returns to the foreground. A failed call only shows a
 * toast, and only while the fragment still has a context.
 */
package com.evtetec.golf.module.pk.leaguematch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Leagues;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.pk.leaguematch.adapter.AllAdapter;
import com.dalvitec.data.base.ui.fragment.BaseFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：全部联赛
 */
public class AllLeagueFragment extends BaseFragment {
    private View rootView;
    private AllAdapter allAdapter;
    private ListView allList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView keeps the inflated layout and list across onCreateView calls, so the
        // view lookup and the first fetch happen once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all, container, false); //加载布局以及初始化
            initView();
            getLeagues();
        }
        return rootView;
    }

    private void initView() {
        allList = rootView.findViewById(R.id.allList);
    }
    /**
     * 获取全部联赛
     */
    private void getLeagues() {
        Services.INSTANCE.getGolfpk().getLeagues().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body is a JSON array string; the anonymous TypeToken keeps the generic
                // List<Leagues> type, which a plain class literal would lose to erasure.
                List<Leagues> leaguesList = new Gson().fromJson(response.body(), new TypeToken<List<Leagues>>() {}.getType());
                allAdapter = new AllAdapter(getContext(),leaguesList);
                allList.setAdapter(allAdapter);
                allList.setVerticalScrollBarEnabled(false);
                allList.setFastScrollEnabled(false);

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The callback can arrive after the fragment is detached, when getContext()
                // returns null, so the toast is skipped then.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // On first display this runs right after the fetch in onCreateView, so two requests go out
        // and whichever reply arrives last sets the adapter.
        super.onResume();
        getLeagues();
    }
}
