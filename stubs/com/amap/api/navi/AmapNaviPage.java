/*
 * Stand-in for the AMap map and navigation SDK (com.amap.api), whose native libraries cannot load
 * under Robolectric: only the members the app calls.
 */
package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AmapNaviPage {
    private static final AmapNaviPage instance = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return instance;
    }

    /** Opens the route screen with the params, their bundle as the extra "data". */
    public void showRouteActivity(Context context, AmapNaviParams params, Object callback, Class<? extends Activity> screen) {
        // The callback is never called here; AMap's navigation reports its events through it.
        Intent intent = new Intent(context, screen).putExtra("data", params.getBundle());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
