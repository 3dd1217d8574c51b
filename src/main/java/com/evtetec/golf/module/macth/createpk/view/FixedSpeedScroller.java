/*
 * Scroller that ignores any duration its caller passes: both startScroll overloads use mDuration,
 * which is 500 ms unless setmDuration changes it.
 */
package com.evtetec.golf.module.macth.createpk.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager 的滚动器：翻页时长固定为 mDuration 毫秒
 */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 500;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // A call asking for 200 ms still animates for mDuration; setmDuration affects only scrolls
        // that start afterwards.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setmDuration(int time) {
        mDuration = time;
    }
}
