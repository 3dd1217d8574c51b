/*
 * ViewPager adapter over a fixed list of ImageViews that wraps around. Page positions map onto the
 * list by modulo. Because several pages can reuse one view, each view is detached from any old
 * parent before it is added.
 */
package com.evtetec.golf.module.main.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播图适配器：两张以上时页数近乎无限，第 position 页显示第 position % size 张图，
 * 所以调用方可以从第 5000 页开始一直向后翻
 */
public class MyPagerAdapter extends PagerAdapter {
    private List<ImageView> mItems;

    public MyPagerAdapter(List<ImageView> mItems, Context context) {
        this.mItems = mItems;
    }

    @Override
    public int getCount() {
        // One image gives one page and no images give none; only two or more make paging
        // effectively endless.
        return mItems.size() > 1 ? Integer.MAX_VALUE : mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 images, pages 5000, 5001 and 5002 show images 2, 0 and 1.
        ImageView imageView = mItems.get(position % mItems.size());
        // 图少于四张时同一张图会被几页轮流使用，先从原来的位置移走
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 少于四张时，要销毁的图可能正被相邻页使用，留给 instantiateItem 移动
        if (mItems.size() > 3) {
            container.removeView((View) object);
        }
    }
}
