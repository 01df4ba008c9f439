/*
 * Wraps one SharedPreferences editor so its puts can be chained; each put returns this same
 * wrapper.
 */
package com.evterel.component.utils;

import android.content.SharedPreferences;

/**
 * Chains the writes to the app's preferences; apply() stores them.
 */
public class CsEditor {
    private final SharedPreferences.Editor editor;

    public CsEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public CsEditor putString(String key, String value) {
        editor.putString(key, value);
        return this;
    }

    public CsEditor putLong(String key, long value) {
        editor.putLong(key, value);
        return this;
    }

    public CsEditor putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        return this;
    }

    public void apply() {
        // apply stores the chained values in memory at once and writes them to disk in the
        // background; without it, nothing is kept.
        editor.apply();
    }
}
