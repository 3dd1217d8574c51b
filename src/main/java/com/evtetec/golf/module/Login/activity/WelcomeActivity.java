/*
 * Shows four guide pages in a BaseViewPager through WelcomeAdapter. A button on the first page and
 * one on the fourth both end the guide. Either click stores the first-run flag as false and
 * returns to StartActivity, which then takes its delayed route to the main screen.
 */
package com.evtetec.golf.module.Login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evtetec.golf.R;
import com.evtetec.golf.module.Login.adapter.WelcomeAdapter;
import com.evtetec.golf.module.main.activity.GpkActivity;
import com.evtetec.golf.module.main.view.BaseViewPager;
import com.dalvitec.data.utils.SharedPrefUtil;

import java.util.ArrayList;

public class WelcomeActivity extends GpkActivity implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_cycle_viewpager_contet);
        initViewPager();
    }

    private void initViewPager() {
        BaseViewPager viewPager = (BaseViewPager) findViewById(R.id.viewPager);

        // The pages are inflated without a parent, and their order in the list below sets the page
        // order.
        View one = LayoutInflater.from(this).inflate(R.layout.guide_view_first,null);
        View two = LayoutInflater.from(this).inflate(R.layout.guide_view_second,null);
        View three = LayoutInflater.from(this).inflate(R.layout.guide_view_thrid,null);
        View four = LayoutInflater.from(this).inflate(R.layout.guide_view_four,null);

        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(one);viewList.add(two);viewList.add(three);viewList.add(four);

        WelcomeAdapter adapter = new WelcomeAdapter(viewList);
        viewPager.setAdapter(adapter);

        // Only the first and fourth pages have a wired button; the middle two can only be swiped
        // past.
        one.findViewById(R.id.tgBtn).setOnClickListener(this);
        four.findViewById(R.id.startBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The flag is written before StartActivity starts, so it reads false and skips the guide
        // instead of reopening it.
        SharedPrefUtil.putValue("isFirst", false);
        startActivity(new Intent(WelcomeActivity.this,StartActivity.class));
        // Finishing keeps the guide off the back stack.
        finish();
    }
}
