/*
 * Pager adapter over a fixed list of prebuilt views. Pages are only attached and detached here,
 * never inflated, and each page's key object is the view itself.
 */
package com.evtetec.golf.module.Login.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页、帮助页的翻页适配器，每页是一个已经 inflate 好的 View
 */
public class WelcomeAdapter extends PagerAdapter {
    private List<View> viewList;

    public WelcomeAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each view must have no parent when it is added; destroyItem detaches a page before the
        // pager asks for it again.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
