/*
 * Sets up the Sensors Data analytics SDK and attaches app, device and user data to every event.
 * init sets the static initialized flag, starts the SDK, logs in the stored user and registers
 * super properties built from stored settings. It then calls setUserProfile. setUserProfile and
 * trackEvent do nothing until init has run. The class keeps no per-instance state, and getInstance
 * only supplies a lazily created shared object.
 */
package com.ny.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class SensorsHelper {

    /**
     * Created on the first getInstance call using double-checked locking; the static methods do
     * not use it.
     */
    public static SensorsHelper instance;
    /**
     * Set at the start of init and not cleared in this class; profile and event calls are ignored
     * while it is false.
     */
    public static boolean initialized;
    /**
     * Holds the same JSONObject that init registers as super properties and is replaced on each
     * init call.
     */
    public static JSONObject superProperties;

    /**
     * Get the singleton instance of the SensorsHelper class.
     *
     * @return The singleton instance of the SensorsHelper class.
     */
    public static SensorsHelper getInstance() {
        if (instance == null) {
            synchronized (SensorsHelper.class) {
                if (instance == null) {
                    instance = new SensorsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Set the user profile for the sensors.
     */
    public static void setUserProfile() {
        if (!initialized) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            // uid is added only when a user id is stored, so a profile without a user has no uid
            // key.
            if (!TextUtils.isEmpty(AppSettings.getString("sp.user.id"))) {
                properties.put("uid", AppSettings.getString("sp.user.id"));
            }
            AppSettings.getInstance();
            properties.put("nickname", PrefStore.getString("sp.user.name", null));
            AppSettings.getInstance();
            properties.put("country", PrefStore.getString("sp.prov", ""));
            properties.put("province", "");
            properties.put("city", "");
            SensorsDataAPI.sharedInstance().profileSet(properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializes the Sensors Data SDK.
     *
     * @param context The application context.
     */
    public static void init(Context context) {
        initialized = true;
        // The server base comes from the ny.server system property when it is set; the sa path and
        // project query are appended to it.
        SAConfigOptions saConfigOptions = new SAConfigOptions(System.getProperty("ny.server", "https://api.analytics.example/") + "sa?project=game");
        // Buffered events are sent once 50 are queued or at 30000 ms (30 second) intervals.
        saConfigOptions.setFlushBulkSize(50);
        saConfigOptions.setFlushInterval(30000);
        saConfigOptions.setAutoTrackEventType(15);
        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
        // Called after startWithConfigOptions so it acts on the started instance.
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
        String userId = AppSettings.getString("sp.user.id");
        if (initialized && !TextUtils.isEmpty(userId)) {
            // Logging in with the stored id ties later events to that user; with no stored id,
            // events stay anonymous.
            SensorsDataAPI.sharedInstance().login(userId);
        }
        if (initialized) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("platform", "AndroidApp");
                properties.put("product", AppState.getProductName());
                properties.put("APPpackage", context.getPackageName());
                properties.put("item_type", "game");
                AppSettings.getInstance();
                properties.put("item_id_channel_source", PrefStore.getString("sp.tf.bid", ""));
                // Putting a null value removes the key in org.json, so the registered properties
                // carry no media_name entry.
                properties.put("media_name", null);
                String channelCode = AppSettings.getString("sp.channel.code");
                // With no stored channel code, the fixed default NY0000001 is used.
                String chid = TextUtils.isEmpty(channelCode) ? "NY0000001" : channelCode;
                properties.put("chid", initOrNe(chid));
                AppSettings.getInstance();
                properties.put("mchid", PrefStore.getString("sp.variable.channel.code", ""));
                AppSettings.getInstance();
                properties.put("campaignInfo", PrefStore.getString("sp.campaign.info", ""));
                properties.put("is_install_first_time", AppSettings.isFirstInstall());
                AppSettings.getInstance();
                properties.put("kk_ip", initOrNe(PrefStore.getString("sp.ip", "")));
                properties.put("kk_city", "");
                AppSettings.getInstance();
                properties.put("kk_country", initOrNe(PrefStore.getString("sp.prov", "")));
                // Records only the device's local calendar date, in yyyy-MM-dd form.
                String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                Logger.debug("SimpleDateFormat: " + dateString);
                properties.put("phone_time", dateString);
                String timeZone;
                // A cached AppConfig.timeZone is used first; otherwise the offset is cut from the
                // stored install time, which is formatted from the current time if none is stored.
                if (!TextUtils.isEmpty(AppConfig.timeZone)) {
                    timeZone = AppConfig.timeZone;
                } else {
                    if (TextUtils.isEmpty(AppConfig.installTimeText)) {
                        AppConfig.installTimeText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z").format(new Date());
                        Logger.debug("SimpleDateFormat" + AppConfig.installTimeText);
                    }
                    // The zone offset starts at index 24 of the formatted time.
                    if (AppConfig.installTimeText.length() >= 25) {
                        // The formatted text is 29 characters long and ends in a five-character
                        // offset such as +0800 at index 24, so substring(24) yields only the
                        // offset; shorter text leaves timeZone unchanged.
                        AppConfig.timeZone = AppConfig.installTimeText.substring(24);
                    }
                    Logger.debug("timeZone: " + AppConfig.timeZone);
                    timeZone = AppConfig.timeZone;
                }
                properties.put("time_zone", timeZone);
                AppSettings.getInstance();
                properties.put("install_time", PrefStore.getString("sp.app.install.data", ""));
                properties.put("gn_device", AppSettings.getDeviceId());
                // The device id and product name are joined with an underscore.
                properties.put("device_product", AppSettings.getDeviceId() + "_" + AppState.getProductName());
                properties.put("kk_language", initOrNe(AppConfig.getValue("app_language")));
                properties.put("campaign", AppSettings.getString("sp.clip.cam"));
                properties.put("mCampaign", AppSettings.getString("sp.clip.cam.va"));
                properties.put("groupName", AppSettings.getString("sp.s2s.groupname"));
                properties.put("groupId", AppSettings.getString("sp.s2s.groupid"));
                properties.put("media", AppSettings.getString("sp.clip.media"));
                properties.put("firstInstallTime", initOrNe(AppConfig.getValue("app_install_time")));
                properties.put("lastUpdateTime", initOrNe(AppConfig.getValue("app_update_time")));
                properties.put("aId", initOrNe(AppConfig.getValue("app_aid")));
                AppSettings.getInstance();
                properties.put("afid", PrefStore.getString("sp.appsflyer.id", ""));
                properties.put("sdk_vn", "1.4.1");
                if (AppConfig.notifySwitch <= 0) {
                    // The notification setting is read only once: 1 means enabled and 2 disabled,
                    // and a positive cached value skips the check.
                    AppConfig.notifySwitch = NotificationManagerCompat.from(AppState.appContext).areNotificationsEnabled() ? 1 : 2;
                }
                properties.put("notifySwitch", AppConfig.notifySwitch);

                Logger.info("SensorLog_  pub json= " + properties.toString());
                if (superProperties == null) {
                    superProperties = new JSONObject();
                }
                // The new object replaces the field and is registered, so each later event carries
                // these properties.
                superProperties = properties;
                SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs after the flag is set, so the profile is sent as the last step of init.
        setUserProfile();
    }

    /**
     * Track an event with the given event name and properties.
     *
     * @param eventName   The name of the event.
     * @param eventMap The properties of the event.
     */
    public static void trackEvent(String eventName, JSONObject eventMap) {
        // Before init, the event is dropped silently.
        if (!initialized) {
            return;
        }
        Logger.info("SensorLog_  event=" + eventName + "; json= " + eventMap.toString());
        try {
            // An empty name is logged but not sent, and any exception from the SDK is printed
            // rather than thrown.
            if (!TextUtils.isEmpty(eventName)) {
                SensorsDataAPI.sharedInstance().track(eventName, eventMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables the logging configuration tool.
     *
     * @param enable True to enable logging, false to disable.
     */
    public static void setLogEnabled(boolean enable) {
        SensorsDataAPI.sharedInstance().enableLog(enable);
    }

    /**
     * Returns the value, or an empty string when it is null or empty.
     *
     * @param value the input string
     * @return the non-null string
     */
    public static String initOrNe(String value) {
        // Both null and empty input give an empty string, so values passed through it are never
        // null in the JSON.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }

    /**
     * Tracks an event if the event name is not empty or null.
     *
     * @param eventName The name of the event to track.
     * @param eventMap  The map containing event data.
     */
    public static void trackEventIfNamed(String eventName, JSONObject eventMap) {
        // The name is checked before calling trackEvent, so an event with an empty name is not
        // even logged.
        if (!TextUtils.isEmpty(eventName)) {
            trackEvent(eventName, eventMap);
        }
    }
}
