package com.facebook;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the callback
 * registered for its request code.
 */
public class CallbackManager {

    /** Reads one activity result for the call that registered it. */
    public interface ResultCallback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public static final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultCallback> callbacks = new ConcurrentHashMap<>();

    private CallbackManager() {
    }

    public void registerCallback(int requestCode, ResultCallback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultCallback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
