/*
 * Contract that ViewControl implements to decide, from pending tasks, whether a loading dialog is
 * needed and in which style, and to show or remove it.
 */
package com.dalvitec.data.library.control;

import com.dalvitec.data.common.dialog.LoadingStyle;

public interface IViewControl {
    /**
     * 绑定视图
     */
    void checkBindView(int layoutId);

    /**
     * 判断是否需要加载视图
     *
     * @return 是否
     */
    boolean needToLoading();

    /**
     * 判断Dialog是属于文字之类的加载框，还是动画
     *
     * @return 加载框样式
     */
    LoadingStyle checkCurrentDialogStyle();

    void checkRemoveView();
}
