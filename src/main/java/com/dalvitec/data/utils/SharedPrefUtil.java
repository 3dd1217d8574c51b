/*
 * Stores and reads simple settings in one private preferences file named by SETTING, through
 * static overloads for int, boolean, String and long. Each call fetches the preferences from the
 * application context. Every write is committed synchronously before the method returns, so a read
 * right after sees the value. All types share one key namespace, and reading a key with a getter
 * of a different type than it was written with throws ClassCastException.
 */
package com.dalvitec.data.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvitec.data.common.app.DataApplication;

public class SharedPrefUtil {




    /**
     * Name of the single preferences file behind every method, including clear.
     */
    private static final String SETTING = "SETTING";

    /**
     * 添加到SharedPreferences
     */
    public static void putValue(String key, int value) {
        SharedPreferences sp = DataApplication.getContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();// 获取编辑器
        editor.putInt(key, value);
        // commit blocks until the write is stored and returns whether it succeeded; that result is
        // not used here.
        editor.commit();// 提交修改
    }

    /**
     * 添加到SharedPreferences
     */
    public static void putValue(String key, boolean value) {
        SharedPreferences sp = DataApplication.getContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();// 获取编辑器
        editor.putBoolean(key, value);
        editor.commit();// 提交修改
    }

    /**
     * 添加到SharedPreferences
     */
    public static void putValue(String key, String value) {
        SharedPreferences sp = DataApplication.getContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();// 获取编辑器
        // Under SharedPreferences rules a null value removes the key, so a later getValue returns
        // the default.
        editor.putString(key, value);
        editor.commit();// 提交修改
    }

    /**
     * 添加到SharedPreferences
     */
    public static void putValue(String key, long value) {
        SharedPreferences sp = DataApplication.getContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();// 获取编辑器
        editor.putLong(key, value);
        editor.commit();// 提交修改
    }

    /**
     * 从SharedPreferences获取值
     */
    public static int getValue(String key, int defValue) {
        SharedPreferences sp = DataApplication.getContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        // The default is returned only when the key is absent, not when the key holds another
        // type.
        return sp.getInt(key, defValue);
    }

    /**
     * 从SharedPreferences获取值
     */
    public static boolean getValue(String key, boolean defValue) {
        SharedPreferences sp = DataApplication.getContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * 从SharedPreferences获取值
     */
    public static String getValue(String key, String defValue) {
        SharedPreferences sp = DataApplication.getContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * 从SharedPreferences获取值
     */
    public static long getValue(String key, long defValue) {
        SharedPreferences sp = DataApplication.getContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }
    /**
     * 清除数据
     */
    public static void clear() {
        SharedPreferences sp = DataApplication.getContext().getSharedPreferences(SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();// 获取编辑器
        // Wipes every key in the SETTING file, whatever its type and whichever caller wrote it.
        editor.clear();
        editor.commit();// 提交修改
    }
}
