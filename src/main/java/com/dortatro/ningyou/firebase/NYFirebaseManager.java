/*
 * Wraps Firebase Analytics and Crashlytics as a lazily created singleton. init stores the
 * analytics instance, and sendEvent discards events until it has run; the Crashlytics methods join
 * a tag and message with a newline and do not depend on init.
 */
package com.dortatro.ningyou.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dortatro.ningyou.uitls.NYLogHelper;

public class NYFirebaseManager {

    /**
     * Null until init, which sendEvent checks.
     */
    public FirebaseAnalytics analytics;
    public static NYFirebaseManager instance = null;

    public static NYFirebaseManager getInstance() {
        if (instance == null) {
            instance = new NYFirebaseManager();
        }
        return instance;
    }

    public void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void log(String tag, String message) {
        String fullMessage = tag + "\n" + message;
        FirebaseCrashlytics.getInstance().log(fullMessage);
    }

    public void recordException(String tag, String message) {
        String fullMessage = tag + "\n" + message;
        // Wraps the text in a new Throwable so Crashlytics records it as a non-fatal exception
        // whose stack trace points here.
        FirebaseCrashlytics.getInstance().recordException(new Throwable(fullMessage));
    }

    public void sendEvent(String eventName, Bundle params) {
        if (analytics == null) {
            return;
        }
        NYLogHelper.printI("firebase sendEvent");
        analytics.logEvent(eventName, params);
    }
}
