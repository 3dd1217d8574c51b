/*
 * Loads the teams the current user follows from the golf service and shows them in a ListView
 * through FollowAdapter. The inflated root view is kept in a field, so a later onCreateView
 * returns the same view without inflating or fetching again. Each request runs asynchronously, and
 * its callback replaces the list's adapter with a new one built from the response list. onResume
 * starts a new request every time the fragment resumes, so the list reloads on each return to the
 * screen.
 */
package com.evtetec.golf.module.team.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.HotTeam;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.team.adapter.FollowAdapter;
import com.dalvitec.data.base.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Describe: 关注的球队
 */

public class FollowFragment extends BaseFragment {
    /**
     * Cached root view. It is non-null after the first onCreateView, which makes later calls skip
     * inflation, view lookup and the initial fetch.
     */
    private View rootView;
    private ListView DataList;
    private FollowAdapter followAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_pk, container, false);
            initView();
            getFollow();
        }
        return rootView;
    }

    private void initView() {
        DataList = rootView.findViewById(R.id.data_list);
    }

    private void getFollow() {
        String uid = ClientAppInfo.getInstance().getUserId();
        Services.INSTANCE.getGolfpk().getFollowTeam(uid).enqueue(new Callback<List<HotTeam>>() {
            @Override
            public void onResponse(Call<List<HotTeam>> call, Response<List<HotTeam>> response) {
                // The reply can arrive after the fragment is detached; with no context the adapter
                // cannot be built, so the response is dropped.
                if (getContext() == null) {
                    return;
                }
                List<HotTeam> followList = response.body();
                followAdapter = new FollowAdapter(getContext(), followList);
                DataList.setAdapter(followAdapter);
            }

            // On failure the list keeps whatever adapter it already had.
            @Override
            public void onFailure(Call<List<HotTeam>> call, Throwable t) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        getFollow();
    }

    public List<String> getData(){
        List<String> data = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            data.add("XXX" + i);
        }
        return data;
    }
}
