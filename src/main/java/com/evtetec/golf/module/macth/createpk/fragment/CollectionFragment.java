/*
 * Lists the signed-in user's collected courts and opens ChooseHalfActivity for the one tapped. The
 * view is inflated once, and the flag extra from the host activity is read before getCollected
 * sends an asynchronous Retrofit request. The response body is a JSON string that Gson parses into
 * courts. Those courts feed a CollectionAdapter, and the same list answers item taps.
 */
package com.evtetec.golf.module.macth.createpk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetec.golf.R;
import com.evtetec.golf.config.ClientAppInfo;
import com.evtetec.golf.dataservice.Court;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.macth.createpk.activity.ChooseHalfActivity;
import com.evtetec.golf.module.macth.createpk.adapter.CollectionAdapter;
import com.dalvitec.data.base.ui.fragment.BaseFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectionFragment extends BaseFragment {

    private View view;
    private ListView mListView;
    private CollectionAdapter mAdapter;
    private List<Court> court;
    private String flag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view stops a later onCreateView from inflating again or repeating the
        // request.
        if (view==null){
            view=inflater.inflate(R.layout.fragment_collection, container, false);
            initView(view);
            flag = getActivity().getIntent().getStringExtra("flag");
            getCollection();
        }


        return view;
    }

    private void getCollection() {
        String userId = ClientAppInfo.getInstance().getUserId();
        Services.INSTANCE.getGolfpk().getCollected(userId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // A body of exactly "0" means no collection and leaves the list without an
                // adapter; any other body is parsed as a JSON array of courts.
                if (!"0".equals(body)){
                    Gson gson=new Gson();
                    List<Court> court = gson.fromJson(body, new TypeToken<List<Court>>() {
                    }.getType());
                    mListView=view.findViewById(R.id.ListView);
                    mAdapter=new CollectionAdapter(getActivity(),court);
                    mListView.setAdapter(mAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent=new Intent(getActivity(), ChooseHalfActivity.class);
                            // Every court here comes from the collection, so collected is always
                            // passed as the string true, and flag is forwarded unchanged.
                            intent.putExtra("courtId",court.get(position).getCourt_id());
                            intent.putExtra("courtName",court.get(position).getName());
                            intent.putExtra("collected","true");
                            intent.putExtra("flag",flag);
                            startActivity(intent);
                        }
                    });
                }

            }

            // Network failures are ignored, so the list simply stays empty.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }


    private void initView(View view) {

    }

}
