/*
 * Returns the fragment instances held in the caller's list instead of creating new ones, and the
 * list's size is the page count.
 */
package com.evtetec.golf.module.macth.createpk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 选项卡页面的 Fragment 适配器，页面顺序即列表顺序
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> lists;

    public ViewPageFragmentAdapter(FragmentManager fm, List<Fragment> lists) {
        super(fm);
        this.lists = lists;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a position whose fragment is not already held
        // by the FragmentManager.
        return lists.get(position);
    }

    @Override
    public int getCount() {
        return lists.size();
    }
}
