/*
 * Reads and writes string values in one private SharedPreferences file, reached through the
 * application object on every call.
 */
package org.evrivel.zpsy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.evrivel.zpsy.MyApp;

/**
 * The app's own SharedPreferences file.
 */
public class PreferencesHelper {
    private static final String PREFS_NAME = "zpsy";

    private static SharedPreferences getPreferences() {
        return MyApp.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "" when the key has no value.
     */
    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background, so a getString right after still sees the new
        // value from memory.
        getPreferences().edit().putString(key, value).apply();
    }
}
