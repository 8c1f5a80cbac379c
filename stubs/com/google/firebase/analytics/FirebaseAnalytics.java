package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for Firebase Analytics; there is no Firebase service here. Every event is kept in
 * {@link #events} and printed on standard output as "FirebaseAnalytics name {key=value, ...}".
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;
    /** Every event logged, as "name {key=value, ...}" with the keys in order. */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        List<String> pairs = new ArrayList<>();
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                pairs.add(key + "=" + params.get(key));
            }
        }
        String event = name + " {" + String.join(", ", pairs) + "}";
        events.add(event);
        System.out.println("[Firebase] " + event);
    }
}
