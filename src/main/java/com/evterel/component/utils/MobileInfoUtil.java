/*
 * Reads the device id and the subscriber id from the context's TelephonyManager, fetching the
 * service on each call. The lint suppression only hides the permission warning at build time.
 */
package com.evterel.component.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The phone's identities; a missing permission throws SecurityException to the caller.
 */
@SuppressLint("MissingPermission")
public class MobileInfoUtil {
    public static String getIMEI(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public static String getIMSI(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
    }
}
