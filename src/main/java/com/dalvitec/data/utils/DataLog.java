/*
 * Error-level logging gated by a flag held in ClientInfo. CloseLog and Switch set that flag, and e
 * writes through Android's Log only while it is on.
 */
package com.dalvitec.data.utils;

import android.util.Log;

import com.dalvitec.data.common.info.ClientInfo;

/**
 * Description: 日志工具类
 */
public class DataLog {
    public static void e(String tag, String msg) {
        if (ClientInfo.getInstance().isLogTag()) {
            // A null tag or message is replaced with an empty string before it is passed to Log.e.
            if(tag == null) {
                tag = "";
            }
            if(msg == null) {
                msg = "";
            }
            Log.e(tag, msg);
        }
    }

    /**
     * 关闭整个日志输出
     */
    public static void CloseLog() {
        ClientInfo.getInstance().setLogTag(false);
    }

    /**
     * 打开或者关闭日志
     *
     * @param enabled 开或者关
     */
    public static void Switch(boolean enabled) {
        ClientInfo.getInstance().setLogTag(enabled);
    }
}
