/*
 * Runnable that reports true to an NYBooleanResultCB when run, and does nothing if the callback is
 * null. It never reports false.
 */
package com.dortatro.ningyou.uitls;

import com.dortatro.ningyou.callback.NYBooleanResultCB;

public final class BooleanResultRunnable implements Runnable {

    public final NYBooleanResultCB callback;

    public BooleanResultRunnable(NYBooleanResultCB callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.OnResult(true);
        }

    }
}
