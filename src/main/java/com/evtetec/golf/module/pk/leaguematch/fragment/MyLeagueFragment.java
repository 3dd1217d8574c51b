/*
 * Lists the leagues of the signed-in user. It follows the same pattern as the all-leagues list,
 * including the shared fragment_all layout and allList id, but sends the user id from
 * ClientAppInfo to getMyLeagues. Fetches run on first view creation and on every onResume. Each
 * reply replaces the adapter with a new MyAdapter, and a failure shows a toast when a context is
 * still present.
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
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Leagues;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.pk.leaguematch.adapter.MyAdapter;
import com.dalvitec.data.base.ui.fragment.BaseFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能：我的联赛
 */
public class MyLeagueFragment extends BaseFragment {
    private View rootView;
    private MyAdapter myAdapter;
    private ListView allList;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and the first fetch made only while rootView is null, so later
        // onCreateView calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_all, container, false); //加载布局以及初始化
            initView();
            getMyLeague();
        }
        return rootView;
    }


    private void initView() {
        allList = rootView.findViewById(R.id.allList);
    }

    /**
     * 我的联赛
     */
    private void getMyLeague() {
        // The id is read on every fetch, not kept in a field.
        String userId = ClientAppInfo.getInstance().getUserId();
        Services.INSTANCE.getGolfpk().getMyLeagues(userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // TypeToken carries the List<Leagues> element type into Gson; the reply body is
                // expected to be a JSON array string.
                List<Leagues> leaguesList = new Gson().fromJson(response.body(), new TypeToken<List<Leagues>>() {}.getType());
                // A new MyAdapter replaces the old one on each reply, rather than the old
                // adapter's data being updated.
                myAdapter = new MyAdapter(getContext(),leaguesList);
                allList.setAdapter(myAdapter);
                allList.setVerticalScrollBarEnabled(false);
                allList.setFastScrollEnabled(false);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // getContext() is null once the fragment is detached, which the callback can
                // outlive, so no toast is attempted then.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the list whenever the fragment resumes, in addition to the fetch made in
        // onCreateView.
        getMyLeague();
    }
}
