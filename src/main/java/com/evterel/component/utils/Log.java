/*
 * Logs errors through android.util.Log and turns a null message into the text "null".
 */
package com.evterel.component.utils;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
