/*
 * Menu screen with three entries, each opening another activity: league match, personal PK or team
 * PK. The title bar's back button finishes it. It does not finish itself when opening an entry, so
 * back from that activity returns here.
 */
package com.evtetec.golf.module.pk.teampk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.golf.R;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.pk.leaguematch.activity.LeagueMatchActivity;
import com.evtetec.golf.module.pk.personalpk.activity.PersonalPkActivity;
import com.ui.uiframework.listener.OnTitleClickListener;
import com.ui.uiframework.ui.CustomTitle;

/**
 * 功能：选择pk
 */
public class SelectPkActivity extends GpkActivity implements OnTitleClickListener,View.OnClickListener {
     private CustomTitle title;
     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_select_pk);
         initView();

     }
     private void initView(){
         // Each of these views routes to onClick, which maps its id to the activity to start.
         findViewById(R.id.LeagueMatchView).setOnClickListener(this);
         findViewById(R.id.PersonView).setOnClickListener(this);
         findViewById(R.id.TeamView).setOnClickListener(this);
         title = findViewById(R.id.title);
         title.addLeftImg(R.drawable.btn_back_normal, R.id.left);//返回
         title.addMiddleStr("选择PK");
         title.setTitleListener(this);

     }
     @Override
     public void TitleClickListener(ViewGroup viewGroup, View view) {
         switch (view.getId()) {
             // Only the left title button is registered in initView, so it is the only id handled.
             case R.id.left:
                 finish();
                 break;

         }
     }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LeagueMatchView:
                // Each intent is explicit and carries no extras; every tap starts a new instance
                // of the target activity.
                Intent intentLeagueMatch = new Intent(this, LeagueMatchActivity.class);
                startActivity(intentLeagueMatch);
                break;
            case R.id.PersonView:
                Intent intentPk = new Intent(this, PersonalPkActivity.class);
                startActivity(intentPk);
                break;
            case R.id.TeamView:
                // TeamPkActivity comes from this same package, so it needs no import.
                Intent intentTeam = new Intent(this, TeamPkActivity.class);
                startActivity(intentTeam);
                break;
        }

    }
}
