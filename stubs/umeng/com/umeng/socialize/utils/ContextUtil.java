// Stand-in for Umeng's ContextUtil: the package name of the running app.
package com.umeng.socialize.utils;

import org.litepal.LitePalApplication;

public class ContextUtil {
    public static String getPackageName() {
        return LitePalApplication.getContext().getPackageName();
    }
}
