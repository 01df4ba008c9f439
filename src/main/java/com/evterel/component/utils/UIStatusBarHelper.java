/*
 * Turns the status bar icons dark on Android 6.0 and later, and does nothing on older versions,
 * which lack the flag.
 */
package com.evterel.component.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class UIStatusBarHelper {
    /** Dark status bar icons, for a light background. */
    public static void setStatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORing keeps the system UI flags that are already set on the decor view.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
