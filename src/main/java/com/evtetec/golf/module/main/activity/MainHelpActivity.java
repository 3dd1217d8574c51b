/*
 * Full-screen user help built from six fixed pages that are inflated from layouts and shown in
 * order in a BaseViewPager through WelcomeAdapter; a back image on the last page closes it.
 */
package com.evtetec.golf.module.main.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evtetec.golf.R;
import com.evtetec.golf.module.Login.adapter.WelcomeAdapter;
import com.evtetec.golf.module.main.view.BaseViewPager;
import com.dalvitec.data.base.ui.activity.BaseActivity;

import java.util.ArrayList;

/**
 * @Description: 用户帮助
 * @Package: com.evtetec.golf.module.main.activity
 */
public class MainHelpActivity extends BaseActivity implements View.OnClickListener{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_cycle_viewpager_contet);
        initViewPager();
    }

    private void initViewPager() {
        BaseViewPager viewPager = (BaseViewPager) findViewById(R.id.viewPager);
        // Each page is inflated with no parent, so the layout_ attributes on each page's root are
        // not applied here.
        View view1 = LayoutInflater.from(this).inflate(R.layout.help_main_first, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.help_main_second, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.help_main_third, null);
        View view4 = LayoutInflater.from(this).inflate(R.layout.help_main_four, null);
        View view5 = LayoutInflater.from(this).inflate(R.layout.help_main_five, null);
        View view6 = LayoutInflater.from(this).inflate(R.layout.help_main_six, null);
        // List order is page order: help_main_first is shown first and help_main_six last.
        ArrayList<View> viewList = new ArrayList<>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        viewList.add(view5);
        viewList.add(view6);
        // Only the sixth page's back image gets a listener here; pressing it finishes this
        // activity.
        view6.findViewById(R.id.fhImg).setOnClickListener(this);  //返回按钮
        WelcomeAdapter adapter = new WelcomeAdapter(viewList);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // fhImg on the sixth page is the only view given this listener.
        if (v.getId() == R.id.fhImg) {
            finish();
        }
    }
}
