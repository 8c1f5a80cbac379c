/*
 * Wraps android.util.Log under the single tag NRData. Each level checks the static debugEnabled
 * flag first, so nothing prints until setEnabled(true) runs.
 */
package com.ny.data;

import android.util.Log;

/**
 * Log printer of the data library; prints only while enabled (NRConfig's log switch).
 */
public class Logger {

    private static final String TAG = "NRData";
    public static boolean debugEnabled;

    public static void setEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void verbose(String msg) {
        // String.valueOf lets a null msg print as the text null.
        if (debugEnabled) Log.v(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        if (debugEnabled) Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        if (debugEnabled) Log.i(TAG, String.valueOf(msg));
    }

    /**
     * log is an alias that prints at info level.
     */
    public static void log(String msg) {
        info(msg);
    }

    public static void warn(String msg) {
        if (debugEnabled) Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        if (debugEnabled) Log.e(TAG, String.valueOf(msg));
    }
}
