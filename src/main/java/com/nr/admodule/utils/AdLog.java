/*
 * Logs under the AdModule tag; d and i print only after setDebug(true), while e prints whatever
 * the flag says.
 */
package com.nr.admodule.utils;

import android.util.Log;

/**
 * Log printer of the ad module, with its own debug flag.
 */
public final class AdLog {

    private static final String TAG = "AdModule";
    /**
     * One static flag shared by every caller; it starts false.
     */
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebuggable() {
        return debug;
    }

    public static void d(String msg) {
        if (debug) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (debug) Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
