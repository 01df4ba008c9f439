package com.evterel.component.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Times written and read in GMT+08:00, the zone the date pickers build their days in. */
public class TimeUtil {
    /** The time in milliseconds written in the format. */
    public static String getTime(String format, long millis) {
        return format(format).format(new Date(millis));
    }

    /** The time in milliseconds of hour:minute on the day written "yyyy-MM-dd". */
    public static long getTime(String date, int hour, int minute) {
        // 8:30 adds (8 × 60 + 30) × 60,000 = 30,600,000 ms to midnight; an unreadable date gives 0
        // plus that offset, not an error.
        return parseTime("yyyy-MM-dd", date) + (hour * 60L + minute) * 60 * 1000;
    }

    /** The text read in the format, in milliseconds; 0 when it doesn't fit the format. */
    public static long parseTime(String format, String text) {
        try {
            return format(format).parse(text).getTime();
        } catch (ParseException e) {
            // 0 cannot be told apart from the epoch itself.
            return 0;
        }
    }

    private static SimpleDateFormat format(String format) {
        // A new formatter on each call because SimpleDateFormat is not thread-safe; Locale.CHINA
        // fixes the names and digits used.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return dateFormat;
    }
}
