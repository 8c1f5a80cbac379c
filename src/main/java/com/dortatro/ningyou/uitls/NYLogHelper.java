package com.dortatro.ningyou.uitls;

import android.util.Log;

/**
 * Log printer of the game SDK. Callers that want a debug gate check it themselves.
 */
public class NYLogHelper {

    private static final String TAG = "NYSDK";

    public static void printI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void printE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void printInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
