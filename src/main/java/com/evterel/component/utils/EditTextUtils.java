/*
 * Tells whether a character belongs to the Han script in Unicode.
 */
package com.evterel.component.utils;

public class EditTextUtils {
    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
