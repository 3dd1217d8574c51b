/*
 * Shows the courts of one province as a list and forwards the tapped court to
 * LeagueChooseHalfActivity. onCreate reads the "province" and "saiCheng" extras, puts the province
 * in the title and starts getCourtPro, whose callback either fills the list or reveals the empty
 * view. Both extras are kept in fields so the click listener can pass them on unchanged, together
 * with the tapped court's id and name.
 */
package com.evtetec.golf.module.pk.leaguematch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.Province;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.module.macth.createpk.adapter.CityAdapter;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 联赛赛程选球场：列出"province"省份的球场，点击进入LeagueChooseHalfActivity选半场，
 * 赛程列表"saiCheng"原样传下去
 */
public class LeagueCityActivity extends GpkActivity implements OnTitleClickListener {

    /**
     * Read from the intent in onCreate and used both as the title text and as the query value for
     * the court request.
     */
    private String province;
    /**
     * Not used here except to be copied into the next activity's intent.
     */
    private String saiCheng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league_city);
        province = getIntent().getStringExtra("province");
        saiCheng = getIntent().getStringExtra("saiCheng");
        CustomTitle title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr(province);
        title.setTitleListener(this);
        getCourtPro();
    }

    /**
     * 获取该省份的球场列表
     */
    private void getCourtPro() {
        // The second argument is the literal "province", sent alongside the province name itself.
        Services.INSTANCE.getGolfpk().getCourtPro(province, "province").enqueue(new Callback<List<Province>>() {
            @Override
            public void onResponse(Call<List<Province>> call, Response<List<Province>> response) {
                final List<Province> model = response.body();
                // A null body and an empty list are handled the same way: the empty view is shown
                // and no adapter is set.
                if (model == null || model.isEmpty()) {
                    findViewById(R.id.nullView).setVisibility(View.VISIBLE);
                    return;
                }
                // The list view is looked up only after data has arrived, so it has no adapter
                // until then.
                ListView mListView = (ListView) findViewById(R.id.mListView);
                mListView.setAdapter(new CityAdapter(getApplication(), model));
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(LeagueCityActivity.this, LeagueChooseHalfActivity.class);
                        // position indexes the same model list that was given to CityAdapter, so
                        // the tapped row and the extras describe one court.
                        intent.putExtra("courtId", model.get(position).getCourt_id());
                        intent.putExtra("courtName", model.get(position).getName());
                        intent.putExtra("province", province);
                        intent.putExtra("saiCheng", saiCheng);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(Call<List<Province>> call, Throwable t) {
                t.printStackTrace();
                // A failed request shows the same empty view as an empty answer.
                findViewById(R.id.nullView).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void TitleClickListener(ViewGroup view, View v) {
        if (v.getId() == R.id.left) {
            finish();
        }
    }
}
