/*
 * Reads the Wi-Fi MAC address that the system reports for the current connection, through the
 * application context's WifiManager.
 */
package com.evterel.component.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class MacUtils {
    public static String getMobileMAC(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }
}
