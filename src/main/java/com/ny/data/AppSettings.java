package com.ny.data;

import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.utils.NRThread;

/**
 * Facade of the preference store (PrefsStore): user, channel and install values, the advertising
 * id, and whether this launch is the first of the install. SpUtils is this same facade.
 */
public class AppSettings {
    private static final AppSettings instance = new AppSettings();
    private static final PrefsStore store = new PrefsStore();
    private static boolean firstInstall;

    public static AppSettings getInstance() {
        return instance;
    }

    public static PrefsStore getPreferences() {
        return store;
    }

    /**
     * The first launch of an install finds no install time stored; it stores the install time
     * (epoch ms, and as text for the analytics and the event log).
     */
    public static void setup() {
        firstInstall = TextUtils.isEmpty(getString("sp.app.install.time.stamp"));
        if (firstInstall) {
            long now = System.currentTimeMillis();
            String time = DateFormatter.format(now);
            putString("sp.app.install.time.stamp", String.valueOf(now));
            putString("sp.app.install.data", time);
            putString("sp.app.data.idt", time);
            putString("sp.app.data.iday", time.substring(0, 10));
        }
    }

    /**
     * Fetches the advertising id off the main thread while none is stored. A first launch waits
     * for it before the bootstrap (NRDataApi.setupUserInfo), so that bootstrap is sent from here.
     */
    public static void load() {
        if (!TextUtils.isEmpty(getGaid())) {
            return;
        }
        final String[] gaid = new String[1];
        NRThread.getDefault().postMainAfterWorker(() -> {
            try {
                gaid[0] = AdvertisingIdClient.getAdvertisingIdInfo(AppState.appContext).getId();
            } catch (Exception e) {
                Logger.debug("GAID:: " + e.getMessage());
            }
        }, () -> {
            if (TextUtils.isEmpty(gaid[0])) {
                return;
            }
            putString("sp.gaid", gaid[0]);
            if (firstInstall) {
                NRDataApi.getInstance().setupUserInfo();
            }
        });
    }

    public static boolean isFirstInstall() {
        return firstInstall;
    }

    public static String getString(String key) {
        return PrefsStore.getString(key, "");
    }

    public static void putString(String key, String value) {
        PrefsStore.putString(key, value, false);
    }

    public static void putBoolean(String key, boolean value) {
        PrefsStore.putBoolean(key, value, false);
    }

    public static long getLong(long def, String key) {
        return PrefsStore.getLong(key, def);
    }

    public static void saveUserId(String userId) {
        putString("sp.user.id", userId);
    }

    public static void saveToken(String token) {
        putString("sp.user.token", token);
    }

    public static void saveLoginInfo(String info) {
        putString("sp.login.info", info);
    }

    public static void setCampaignInfo(String info) {
        putString("sp.campaign.info", info);
    }

    public static String getChannelCode() {
        return getString("sp.channel.code");
    }

    public static void setChannelCode(String channelCode) {
        putString("sp.channel.code", channelCode);
    }

    public static String getPline() {
        return getString("sp.pline");
    }

    public static void setPline(String pline) {
        putString("sp.pline", pline);
    }

    public static String getGaid() {
        return getString("sp.gaid");
    }

    /**
     * The device's advertising id, or "-1" while it is unknown.
     */
    public static String getDeviceId() {
        return TextUtils.isEmpty(getGaid()) ? "-1" : getGaid();
    }
}
