/*
 * Tells whether a string is non-null and holds more than whitespace.
 */
package com.evterel.component.utils;

public class StringUtils {
    public static boolean isNotBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
