/*
 * Singleton holding one main-looper handler, so callers can run work on the UI thread at once or
 * after a delay.
 */
package com.dortatro.ningyou.uitls;

import android.os.Looper;

import com.dortatro.ningyou.callback.NYBooleanResultCB;

public class NYGlobalHandler {
    public static NYGlobalHandler instance;
    public final MessageLogHandler mainHandler = new MessageLogHandler(Looper.getMainLooper());

    public static NYGlobalHandler getInstance() {
        if (instance == null) {
            instance = new NYGlobalHandler();
        }
        return instance;
    }

    public void executeOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Seconds become milliseconds with truncation; for example, 1.5 becomes 1500 and 0.0004
     * becomes 0. onResult is wrapped in a BooleanResultRunnable before posting.
     */
    public void waitForSeconds(float time, NYBooleanResultCB onResult) {
        mainHandler.postDelayed(new BooleanResultRunnable(onResult), (long) (time * 1000));
    }
}
