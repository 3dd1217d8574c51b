/*
 * Help screen with two swipeable pages. Both layouts are inflated once into views that are handed
 * to WelcomeAdapter, and only the second page's fhImg closes the screen. Subclasses swap the pages
 * by assigning firstPage and secondPage in an instance initializer, which runs before onCreate
 * reads them.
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

/**
 * Two-page help pager for creating a quick PK, shown in a cycle-viewpager layout.
 */
public class FastHelpActivity extends BaseActivity implements View.OnClickListener {
    //两页帮助的布局
    protected int firstPage = R.layout.help_fast_first;
    protected int secondPage = R.layout.help_fast_second;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_cycle_viewpager_contet);

        initViewPager();
    }

    private void initViewPager(){

        BaseViewPager viewPager = (BaseViewPager) findViewById(R.id.viewPager);

        LayoutInflater mInflater01 = LayoutInflater.from(this);

        // Inflating with a null parent drops the layout params on each page's root element, so the
        // pager sizes the pages itself.
        View v1 = mInflater01.inflate(firstPage, null);
        View v2 = mInflater01.inflate(secondPage, null);

        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(v1);
        viewList.add(v2);

        // The second layout must contain fhImg; otherwise findViewById returns null and this line
        // throws.
        v2.findViewById(R.id.fhImg).setOnClickListener(this);

        viewPager.setAdapter(new WelcomeAdapter(viewList));
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.fhImg:
                finish();
                break;
        }
    }
}
