/*
 * Activity helpers that hide the soft keyboard from the focused view and hand a number to the
 * dialer.
 */
package com.evterel.component.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class PhoneUtil {
    public static void hideKeyboard(Activity activity) {
        // With a null activity or no focused view there is no window token, so nothing is hidden.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Opens the dialer with the number. */
    public static void call(Activity activity, String phone) {
        // ACTION_DIAL only fills in the dialer and places no call, so it needs no call permission.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
