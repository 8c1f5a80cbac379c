package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' AdvertisingIdClient: the advertising id (GAID) is made once
 * per install and kept in the app's own preferences. Like the service it stands in for, it may
 * not be asked on the main thread.
 */
public final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("the advertising id is not read on the main thread");
        }
        SharedPreferences prefs = context.getSharedPreferences("gms-ads-identifier-standin", Context.MODE_PRIVATE);
        synchronized (AdvertisingIdClient.class) {
            String id = prefs.getString("gaid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("gaid", id).commit();
            }
            return new Info(id);
        }
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
