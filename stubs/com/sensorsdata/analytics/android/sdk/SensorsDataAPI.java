package com.sensorsdata.analytics.android.sdk;

import android.app.Activity;
import android.content.Context;

import com.ny.standin.InstallIds;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Sensors Analytics SDK, which has no server here. It keeps the super properties
 * and the user profile it is handed, records every tracked event with its properties (the super
 * properties first, then the event's own) in {@link #tracked} and prints it while its log is on. The anonymous id is
 * made once per install and kept in the app's own preferences; the distinct id is the login id
 * once one is given, else the anonymous id.
 */
public class SensorsDataAPI {

    /** Every tracked event: {"event", "distinct_id", "properties"}. */
    public static final List<JSONObject> tracked = new CopyOnWriteArrayList<>();

    private static SensorsDataAPI instance = new SensorsDataAPI(null);

    private final Context context;
    private final JSONObject superProperties = new JSONObject();
    /** The user profile set so far. */
    public final JSONObject profile = new JSONObject();
    private volatile String loginId;
    private volatile boolean logEnabled = true;

    private SensorsDataAPI(Context context) {
        this.context = context;
    }

    public static SensorsDataAPI sharedInstance() {
        return instance;
    }

    /** Starts the SDK afresh, as at a process start; there is no server to flush to. */
    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        instance = new SensorsDataAPI(context.getApplicationContext());
    }

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    /** Nothing is tracked automatically here, so there are no fragment screens to add. */
    public void trackFragmentAppViewScreen() {
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    public String getAnonymousId() {
        if (context == null) {
            return null;
        }
        return InstallIds.get(context, "sensorsdata-standin", "anonymous_id");
    }

    public String getDistinctId() {
        return loginId != null ? loginId : getAnonymousId();
    }

    public void registerSuperProperties(JSONObject properties) {
        merge(superProperties, properties);
    }

    public void profileSet(JSONObject properties) {
        merge(profile, properties);
    }

    public void trackViewScreen(Activity activity) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("screen_name", activity.getClass().getName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        track("AppViewScreen", properties);
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject all = new JSONObject();
        merge(all, superProperties);
        merge(all, properties);
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("distinct_id", getDistinctId());
            event.put("properties", all);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        tracked.add(event);
        if (logEnabled) {
            System.out.println("[Sensors] " + event);
        }
    }

    private static void merge(JSONObject into, JSONObject from) {
        if (from == null) {
            return;
        }
        synchronized (into) {
            try {
                for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    into.put(key, from.opt(key));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
