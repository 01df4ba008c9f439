/*
 * Static helpers with no shared state that read the stored driver id from the app preferences,
 * look that driver up, return configured constants, and build an EmLoc from the freshest fix the
 * location providers hold. Each call reads preferences or the location service afresh.
 */
package com.evterel.component.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.entity.Employ;
import com.taltanix.daijia.driver.shuangchuang.Manifest;

/**
 * The logged-in driver, the app key and the device's last location.
 */
public class EmUtil {

    public static Long getEmployId() {
        // Gives 0, boxed as a Long, when no driver id is stored, so callers see 0 rather than
        // null.
        return XApp.getMyPreferences().getLong("driverId", 0);
    }

    public static Employ getEmployInfo() {
        return Employ.findByID(getEmployId());
    }

    public static String getAppKey() {
        return Config.APP_KEY;
    }

    /**
     * The last location the device knows, or null before any fix.
     */
    public static EmLoc getLastLoc() {
        LocationManager manager = (LocationManager) XApp.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only enabled providers are asked, and the newest cached fix by timestamp wins,
            // whatever its accuracy.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the result is null too, the same as having no fix.
            return null;
        }
        if (best == null) {
            return null;
        }
        EmLoc loc = new EmLoc();
        loc.latitude = best.getLatitude();
        loc.longitude = best.getLongitude();
        // Null when the fix has no extras or the extras hold no cityCode.
        loc.cityCode = best.getExtras() == null ? null : best.getExtras().getString("cityCode");
        return loc;
    }

    public static String getBroadCastPermission() {
        return Manifest.permission.permission;
    }
}
