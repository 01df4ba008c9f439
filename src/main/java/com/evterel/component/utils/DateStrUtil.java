/*
 * Formats epoch milliseconds as Chinese-style date text through a Calendar in the default time
 * zone and a Formatter using Locale.CHINA.
 */
package com.evterel.component.utils;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

public class DateStrUtil {

    public static String getDateStr(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Formatter formatter = new Formatter(Locale.CHINA);
        // The 1$ index makes every field read the same calendar, and month 3 prints as 03.
        Formatter token = formatter.format("%1$tY年%1$tm月%1$td日",
                calendar);
        return token.toString();
    }

    public static String getAllDateStr(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Formatter formatter = new Formatter(Locale.CHINA);
        // Also adds the localized weekday, the 24-hour time and the am/pm marker.
        Formatter token = formatter.format(
                "%1$tY年%1$tm月%1$td日%1$tA，%1$tT %1$tp", calendar);

        return token.toString();
    }
}
