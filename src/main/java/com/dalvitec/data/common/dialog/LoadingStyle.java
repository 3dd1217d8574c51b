package com.dalvitec.data.common.dialog;

/**
 * 请求时显示的加载框样式
 */
public enum LoadingStyle {
    //不显示加载框
    NOTHING,
    //文字加载框
    LOADING,
    //动画加载框
    ANIMATION
}
