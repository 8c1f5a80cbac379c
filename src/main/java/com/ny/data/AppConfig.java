package com.ny.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Locale;

/**
 * App and device values of the analytics and the event log (package, version, install and update
 * time, ANDROID_ID, language), and the cached time zone, user agent and notification switch.
 * DeviceInfo is this same class.
 */
public class AppConfig {
    private static final HashMap<String, String> values = new HashMap<>();
    public static String installTimeText;
    public static String timeZone;
    public static String userAgent;
    public static String cachedInfo;
    /**
     * 0 unknown, 1 notifications enabled, 2 disabled.
     */
    public static int notifySwitch;

    /**
     * Reads the app's package values.
     */
    public static void setup(Context context) {
        values.put("app_pkg", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            values.put("app_version", info.versionName);
            values.put("app_install_time", String.valueOf(info.firstInstallTime));
            values.put("app_update_time", String.valueOf(info.lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(e.getMessage());
        }
    }

    /**
     * Reads the device's values.
     */
    public static void load(Context context) {
        values.put("app_aid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        values.put("app_language", Locale.getDefault().getLanguage());
    }

    public static String getValue(String key) {
        return values.get(key);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
