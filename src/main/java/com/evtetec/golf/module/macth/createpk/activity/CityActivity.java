/*
 * Lists the courts returned for a province name passed in the intent and opens ChooseHalfActivity
 * for the tapped row. onCreate reads the province and flag extras before initView and the request,
 * since the request and the click handler use them. getCourtPro enqueues the request, and its
 * callback either binds the result to a CityAdapter or shows nullView.
 */
package com.evtetec.golf.module.macth.createpk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class CityActivity extends GpkActivity implements OnTitleClickListener{

    private CustomTitle title;
    private ListView mListView;
    private ImageView nullView;
    private Context context;
    private CityAdapter mAdapter;
    private List<Province> model;
    private String  province;
    private String flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        Intent intent = getIntent();
        province = intent.getStringExtra("province");
        flag = intent.getStringExtra("flag");
        initView();
        getCourtPro();
    }

    private void initView(){
        nullView = (ImageView) findViewById(R.id.nullView);
        title = (CustomTitle) findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("城市");
        title.setTitleListener(this);
    }

    /**
     * 获取该省份的球场列表
     */
    private void getCourtPro(){
        // The call runs asynchronously, and nothing is shown in the list until onResponse binds
        // data.
        Services.INSTANCE.getGolfpk().getCourtPro(province,"province").enqueue(new Callback<List<Province>>() {
            @Override
            public void onResponse(Call<List<Province>> call, Response<List<Province>> response) {
                // Retrofit gives a null body for non-success HTTP statuses, so a server error also
                // ends in the nullView branch.
                final List<Province> model = response.body();
                // A missing or empty list shows nullView, and the list view and its click handler
                // are never set up.
                if(model == null || model.size() == 0){
                    nullView.setVisibility(View.VISIBLE);
                }else {
                    // The list view is looked up only once data arrives, and the adapter is built
                    // with the application context.
                    mListView = (ListView) findViewById(R.id.mListView);
                    mAdapter = new CityAdapter(getApplication(),model);
                    mListView.setAdapter(mAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(CityActivity.this, ChooseHalfActivity.class);
                            // position indexes the same final list handed to the adapter, so each
                            // row maps to its own Province.
                            intent.putExtra("courtId", model.get(position).getCourt_id());
                            intent.putExtra("courtName", model.get(position).getName());
                            // The fixed "collected" extra and the flag forwarded from this
                            // screen's own intent go to ChooseHalfActivity along with the court id
                            // and name.
                            intent.putExtra("collected", "collected");
                            intent.putExtra("flag", flag);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<List<Province>> call, Throwable t) {
                // On failure the trace is printed and the screen shows nullView.
                t.printStackTrace();
                nullView.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void TitleClickListener(ViewGroup view, View v) {
        // Only the left title image, given id left in initView, closes the screen.
        if(v.getId() == R.id.left){
            finish();
        }
    }
}
