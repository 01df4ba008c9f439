/*
 * Colors the status bar, or makes it transparent with the layout running beneath it.
 */
package com.evterel.component.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

public class AlexStatusBarUtils {
    public static void setStatusColor(Activity activity, int color) {
        // The status bar color takes effect only while the window draws its system bar
        // backgrounds; setStatusBarColor needs API 21.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /** Content drawn under a transparent status bar. */
    public static void setTransparent(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The flags are ORed onto the current ones so other system UI settings stay; LAYOUT_STABLE
        // keeps the insets steady as bars show or hide.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusColor(activity, Color.TRANSPARENT);
    }
}
