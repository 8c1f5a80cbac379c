package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Cloud Messaging's client; there is no Firebase service here. The
 * registration token is made once per install from the app's own data (package name, first install
 * time, Android id) and kept in the app's preferences. Subscribed topics are kept in {@link #topics}.
 */
public class FirebaseMessaging {

    private static FirebaseMessaging instance;
    /** Every topic subscribed to, in the order asked. */
    public static final List<String> topics = new CopyOnWriteArrayList<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return Tasks.forException(new IllegalStateException("no application to register"));
        }
        SharedPreferences prefs = app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            try {
                long installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).firstInstallTime;
                String source = app.getPackageName() + ":" + installed + ":"
                        + Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8))) {
                    hex.append(String.format("%02x", b));
                }
                token = hex.toString();
            } catch (Exception e) {
                return Tasks.forException(e);
            }
            prefs.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }
}
