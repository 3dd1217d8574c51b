/*
 * Adds nothing to ViewPager: both constructors pass their arguments straight to it, so it behaves
 * exactly like the stock class.
 */
package com.evtetec.golf.module.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 引导页和帮助页使用的 ViewPager
 */
public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
