/*
 * Displays one league's details read-only: onCreate inflates the layout, initView takes the
 * "leaguesId" extra and disables every input, then initData fetches the league from the backstage
 * service. When the response body arrives, the text fields are filled, the topic picture is loaded
 * into the image view and the schedule list is handed to a MyLeagueAdapter. A null body or a
 * network failure only shows a toast, so the fields stay empty. The title bar's back icon finishes
 * the screen.
 */
package com.evtetec.golf.module.pk.leaguematch.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.evtetec.golf.R;
import com.evtetec.golf.dataservice.PersonLeagueMsg;
import com.evtetec.golf.dataservice.Schedule;
import com.evtetec.golf.dataservice.Services;
import com.evtetec.golf.glide.GlideApp;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.pk.leaguematch.adapter.MyLeagueAdapter;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人联赛详情
 */

public class MyLeaguesDeatailActivity extends GpkActivity implements OnTitleClickListener {

    private CustomTitle title;
    private ImageView AddImg;
    private EditText SaiZhiTxt;
    private EditText ShuoMingTxt;
    private EditText YaoQiuTxt;
    private EditText WangZhiTxt;
    private EditText PhoneTxt;
    private ListView listView;
    private MyLeagueAdapter myLeagueAdapter;
    private List<Schedule> rList;
    /**
     * Comes from the launching intent and is the only key sent to getLeague; if the extra is
     * absent it stays null and is passed through as is.
     */
    private String leaguesId;

    /**
     * 比赛俱乐部名字
     */
    private EditText teamNameTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myleague_deatail);
        // initView must run before initData, because the request reads leaguesId and the callback
        // writes into the views that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        leaguesId = getIntent().getStringExtra("leaguesId");
        AddImg = findViewById(R.id.AddImg);
        SaiZhiTxt = findViewById(R.id.SaiZhiTxt);
        ShuoMingTxt = findViewById(R.id.ShuoMingTxt);
        YaoQiuTxt = findViewById(R.id.YaoQiuTxt);
        WangZhiTxt = findViewById(R.id.WangZhiTxt);
        PhoneTxt = findViewById(R.id.PhoneTxt);
        teamNameTxt = findViewById(R.id.teamNameTxt);
        // Every field is disabled, so the reused editing layout acts as a plain display and the
        // user cannot change what the server returned.
        AddImg.setEnabled(false);
        SaiZhiTxt.setEnabled(false);
        ShuoMingTxt.setEnabled(false);
        YaoQiuTxt.setEnabled(false);
        WangZhiTxt.setEnabled(false);
        PhoneTxt.setEnabled(false);
        teamNameTxt.setEnabled(false);
        title = findViewById(R.id.title);
        title.addLeftImg(R.drawable.btn_back_normal, R.id.left);
        title.addMiddleStr("个人联赛详情");
        title.setTitleListener(this);

    }

    private void initData() {
        // The request is asynchronous; Retrofit on Android delivers the callback on the main
        // thread, which is why the views are written directly inside it.
        Services.INSTANCE.getBackstage().getLeague(leaguesId).enqueue(new Callback<PersonLeagueMsg>() {
            @Override
            public void onResponse(Call<PersonLeagueMsg> call, Response<PersonLeagueMsg> response) {
                PersonLeagueMsg body = response.body();
                // A non-2xx reply also reaches onResponse with a null body, so it gets the same
                // toast as a network failure.
                if (body == null) {
                    Toast.makeText(MyLeaguesDeatailActivity.this, "联赛详情加载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<Schedule> schedules = body.getSchedule();
                PhoneTxt.setText(body.getPhone());
                WangZhiTxt.setText(body.getPoster());
                ShuoMingTxt.setText(body.getIntro());
                // Uses the application context, so the image load is not tied to this activity's
                // lifecycle; the placeholder shows until the picture arrives or when it cannot be
                // loaded.
                GlideApp.with(getApplicationContext()).load(body.getTopic_pic()).centerCrop().placeholder(R.drawable.meiyoushuju).into(AddImg);
                YaoQiuTxt.setText(body.getRegist_requirement());
                SaiZhiTxt.setText(body.getLeague_rules());
                teamNameTxt.setText(body.getLeague_name());
                // The list view is looked up and given its adapter only after a successful load,
                // so before that, or after a failure, it has no adapter and shows nothing.
                listView = findViewById(R.id.listView);
                myLeagueAdapter = new MyLeagueAdapter(MyLeaguesDeatailActivity.this, schedules);
                listView.setAdapter(myLeagueAdapter);
            }

            @Override
            public void onFailure(Call<PersonLeagueMsg> call, Throwable t) {
                Toast.makeText(MyLeaguesDeatailActivity.this, "联赛详情加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public List<String> getData() {

        List<String> list = new ArrayList<>();

        for (int i = 0; i < 20; i++) {

            list.add("XXX" + i);

        }

        return list;

    }

    @Override
    public void TitleClickListener(ViewGroup viewGroup, View view) {
        // Only the back icon's id is handled; any other title view id falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }
}
