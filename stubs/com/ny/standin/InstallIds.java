package com.ny.standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * For the service stand-ins: an id made once per install and kept in the app's own preferences,
 * as the services they stand in for keep theirs.
 */
public final class InstallIds {

    private InstallIds() {
    }

    public static synchronized String get(Context context, String file, String key) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }
}
