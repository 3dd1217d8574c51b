/*
 * Shows a five-page help walkthrough in a swipeable pager and closes the screen when the image on
 * the last page is tapped.
 */
package com.evtetec.golf.module.macth.createpk.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evtetec.golf.R;
import com.evtetec.golf.module.Login.adapter.WelcomeAdapter;
import com.evtetec.golf.module.main.view.BaseViewPager;
import com.dalvitec.data.base.ui.activity.BaseActivity;

import java.util.ArrayList;

public class MyFriendHelpActivity extends BaseActivity implements  View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_cycle_viewpager_contet);
        initViewPager();
    }


    private void initViewPager() {
        BaseViewPager vp_welcome = (BaseViewPager) findViewById(R.id.viewPager);
        // Each page is inflated without a parent, so the adapter is what attaches it to the pager;
        // the order the pages are added to the list sets their order in the pager, first to fifth.
        View page1 = LayoutInflater.from(this).inflate(R.layout.help_view_first, null);
        View page2 = LayoutInflater.from(this).inflate(R.layout.help_view_second, null);
        View page3 = LayoutInflater.from(this).inflate(R.layout.help_view_thrid, null);
        View page4 = LayoutInflater.from(this).inflate(R.layout.help_view_four, null);
        View page5 = LayoutInflater.from(this).inflate(R.layout.help_view_five, null);
        ArrayList<View> list = new ArrayList<View>();
        list.add(page1);
        list.add(page2);
        list.add(page3);
        list.add(page4);
        list.add(page5);

        // Only the fifth page gets a click listener, so the walkthrough can only be dismissed this
        // way from its end.
        page5.findViewById(R.id.fhImg).setOnClickListener(this);

        vp_welcome.setAdapter(new WelcomeAdapter(list));
    }



    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored; only fhImg ends the activity.
        if(v.getId()==R.id.fhImg){
            finish();
        }
    }
}
