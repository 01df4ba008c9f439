package com.evterel.personal.util;

import android.content.Context;

import com.evterel.component.utils.ToastUtil;

/**
 * Small helpers for the personal screens.
 */
public class LittleUtil {
    /** Shows the message. */
    public static void T(Context context, String message) {
        ToastUtil.showMessage(context, message);
    }

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean isMobileNO(String mobile) {
        // The whole string must match: "13812345678" passes, "+8613812345678" and null fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
