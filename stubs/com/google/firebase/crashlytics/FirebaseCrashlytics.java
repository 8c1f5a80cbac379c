package com.google.firebase.crashlytics;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Crashlytics; there is no Firebase service here. Every log line, recorded
 * exception and user id is kept in {@link #records} as "log text", "exception text", "userId id".
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public static final List<String> records = new CopyOnWriteArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        records.add("log " + message);
    }

    public void recordException(Throwable throwable) {
        records.add("exception " + throwable);
    }

    public void setUserId(String userId) {
        records.add("userId " + userId);
    }
}
