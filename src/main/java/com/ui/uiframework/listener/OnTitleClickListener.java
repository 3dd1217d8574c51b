package com.ui.uiframework.listener;

import android.view.View;
import android.view.ViewGroup;

/**
 * CustomTitle子View的点击回调
 */
public interface OnTitleClickListener {
    /**
     * @param parent 被点击的标题
     * @param view   被点击的子View
     */
    void TitleClickListener(ViewGroup parent, View view);
}
