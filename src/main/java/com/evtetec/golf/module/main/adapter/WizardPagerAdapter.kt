/*
 * Pages a ViewPager between two views that already sit in its layout, looked up by id rather than
 * inflated, so nothing is added or removed.
 */
package com.evtetec.golf.module.main.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

import com.evtetec.golf.R

class WizardPagerAdapter : PagerAdapter() {

    override fun getCount(): Int {
        return 2
    }

    override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
        // The identity check works because instantiateItem returns the page view itself as its
        // key.
        return arg0 === arg1
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val resId = when (position) {
            0 -> R.id.scan_add
            1 -> R.id.manual_add
            else -> 0
        }
        return collection.findViewById<View>(resId)
    }

    // 页面是布局中已有的视图，不需要移除
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
    }
}
