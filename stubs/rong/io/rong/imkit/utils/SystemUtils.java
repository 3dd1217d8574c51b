// Stand-in for RongCloud's SystemUtils: the name of the current process (the app runs in one process, named as its package).
package io.rong.imkit.utils;

import android.content.Context;

public class SystemUtils {
    public static String getCurProcessName(Context context) {
        return context.getPackageName();
    }
}
