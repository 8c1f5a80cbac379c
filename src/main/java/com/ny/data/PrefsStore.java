/*
 * Wraps one SharedPreferences file through the static prefs field, so init (run from
 * AppState.init) must come before any read or write. Each write opens a fresh editor for a single
 * key and goes through save.
 */
package com.ny.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The data library's preference file "dataApi.sp". PrefStore and SpStore are this same store;
 * AppSettings is its facade.
 */
public class PrefsStore {
    public static SharedPreferences prefs;
    public static Context context;

    public static void init(Context appContext) {
        context = appContext;
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = appContext.getSharedPreferences("dataApi.sp", 0);
    }

    public static String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    /**
     * commit writes at once; otherwise the write is applied in the background.
     */
    public static void putString(String key, String value, boolean commit) {
        save(prefs.edit().putString(key, value), commit);
    }

    public static void putBoolean(String key, boolean value, boolean commit) {
        save(prefs.edit().putBoolean(key, value), commit);
    }

    /**
     * Unlike the other setters, this one takes the value before the key, and it always applies in
     * the background.
     */
    public static void putInt(int value, String key) {
        save(prefs.edit().putInt(key, value), false);
    }

    /**
     * Like putInt, this one always applies in the background.
     */
    public static void putLong(String key, long value) {
        save(prefs.edit().putLong(key, value), false);
    }

    private static void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) {
            // commit blocks until written and returns a success flag, which is dropped here.
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
