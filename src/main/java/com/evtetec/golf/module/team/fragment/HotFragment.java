/*
 * Fetches the popular-team list for the current user and shows it through HotAdapter, passing the
 * literal "true" as the second argument. The root view is inflated once and reused, and initView
 * looks up the list and its placeholder image. Every onResume triggers a new asynchronous request
 * whose result replaces the list adapter.
 */
package com.evtetec.golf.module.team.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.HotTeam;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.team.adapter.HotAdapter;
import com.dalvitec.data.base.ui.fragment.BaseFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Describe: 热门球队
 */

public class HotFragment extends BaseFragment {
    private View rootView;
    private ListView DataList;
    private ImageView nullView;
    private HotAdapter hotAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_pk, container, false);
            initView();
            getHot();
        }
        return rootView;
    }

    private void initView() {
        nullView = rootView.findViewById(R.id.nullImg);
        DataList = rootView.findViewById(R.id.data_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        getHot();
    }

    private void getHot() {
        String uid = ClientAppInfo.getInstance().getUserId();
        Services.INSTANCE.getGolfpk().getPopularTeam(uid, "true").enqueue(new Callback<List<HotTeam>>() {
            @Override
            public void onResponse(Call<List<HotTeam>> call, Response<List<HotTeam>> response) {
                // Skips the update if the fragment has lost its context before the reply arrived.
                if (getContext() == null) {
                    return;
                }
                List<HotTeam> hotList = response.body();
                hotAdapter = new HotAdapter(getContext(), hotList);
                DataList.setAdapter(hotAdapter);
            }

            @Override
            public void onFailure(Call<List<HotTeam>> call, Throwable t) {
                // The ListView shows the placeholder image only while it has no adapter or an
                // empty one, so a failure after a successful load keeps the old rows visible.
                DataList.setEmptyView(nullView);
            }
        });

    }
}
