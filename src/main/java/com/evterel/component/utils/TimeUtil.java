package com.evterel.component.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /** The time in milliseconds written in the format. */
    public static String getTime(String format, long millis) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
    }

    /** The time in milliseconds of hour:minute on the day written "yyyy-MM-dd". */
    public static long getTime(String date, int hour, int minute) {
        return parseTime("yyyy-MM-dd", date) + (hour * 60L + minute) * 60 * 1000;
    }

    /** The text read in the format, in milliseconds; 0 when it doesn't fit the format. */
    public static long parseTime(String format, String text) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
