/*
 * Collects device and app facts: package version, telephony identifiers, build details, network
 * state and process names. The constructor of the shared instance reads the package info and the
 * telephony service once, from the application context. Later getters answer from those cached
 * objects, while the network and process checks query the system on each call.
 */
package com.dalvitec.data.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.dalvitec.data.common.app.DataApplication;

import java.util.List;

/**
 * 手机信息类
 */
public class PhoneMessage {

    private TelephonyManager telephonyManager;
    /**
     * Stays null if the package lookup fails, which makes both version getters return "".
     */
    private PackageInfo pi;
    private static PhoneMessage phoneMessage;

    private PhoneMessage() {
        // 获取包管理器
        PackageManager pm = DataApplication.getContext().getPackageManager();
        // 获取包信息
        try {
            pi = pm.getPackageInfo(DataApplication.getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        telephonyManager = (TelephonyManager) DataApplication.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static PhoneMessage getInstance() {
        if (phoneMessage == null) {
            phoneMessage = new PhoneMessage();
        }
        return phoneMessage;
    }

    /**
     * Returns true as soon as any network reports CONNECTED; a missing service or a null or empty
     * list gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) DataApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] netowrkInfos = cm.getAllNetworkInfo();
            if (netowrkInfos != null) {
                if (netowrkInfos.length > 0) {
                    for (int i = 0; i < netowrkInfos.length; i++) {
                        if (netowrkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Static and independent of the instance. It scans the running processes the system reports
     * for the given pid and returns that process's name, or null when the list is null or no entry
     * matches.
     */
    public static String getProcessName(Context context,int pid){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * 版本号
     */
    public String getVersionCode() {
        if (pi != null) {
            // versionCode is an int, so 12 becomes "12".
            return pi.versionCode + "";
        }
        return "";

    }
    /**
     * 版本名称
     */
    public String getVersionName() {
        if (pi != null) {
            return pi.versionName;
        }
        return "";
    }

    /**
     * 得到IMEI
     */
    public String getImei() {
        if (telephonyManager != null) {
            // Returns "" only when no telephony service was found; otherwise the system's value is
            // passed through unchanged, null included.
            return telephonyManager.getDeviceId();
        }
        return "";
    }

    public String getTel() {
        String tel = "";
        if (telephonyManager != null) {
            // Same pattern as getImei: "" without telephony, else the system's answer unchanged.
            tel = telephonyManager.getLine1Number();
        }
        return tel;
    }

    public String getPhoneModel() {
        // These build getters read static fields of android.os.Build and use no instance state.
        return android.os.Build.MODEL;
    }

    /**
     * 得到手机厂商
     */
    public String getMaker() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 得到手机系统信息
     */
    public String getSystemInfo() {
        return android.os.Build.VERSION.RELEASE;
    }

}
