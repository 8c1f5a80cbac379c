package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import com.ny.standin.InstallIds;

import java.io.IOException;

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
        return new Info(InstallIds.get(context, "gms-ads-identifier-standin", "gaid"));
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
