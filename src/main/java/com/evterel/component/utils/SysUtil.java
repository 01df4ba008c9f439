/*
 * Reads this app's version name and display label from the PackageManager. The version lookup
 * passes NameNotFoundException to the caller.
 */
package com.evterel.component.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SysUtil {
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
