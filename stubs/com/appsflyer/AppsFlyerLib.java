package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.ny.standin.InstallIds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the AppsFlyer SDK, which has no server here. It keeps the dev key, listeners and
 * settings it is handed and records every logged event in {@link #events} and prints it. Its id
 * is made once per install and kept in the app's own preferences. When started it answers on the
 * main looper: the start succeeds when there is a dev key; the conversion data is the JSON object
 * the run supplies in the system property {@code ny.appsflyer.conversion}, else an organic
 * install, with is_first_launch true only at the first start on this install; a subscribed deep
 * link listener gets the deep link the run supplies (see {@link DeepLinkResult#fromRun()}).
 */
public class AppsFlyerLib {

    /** Every logged event: {"event", "values"}. */
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile String devKey;
    private volatile AppsFlyerConversionListener conversionListener;
    private volatile DeepLinkListener deepLinkListener;
    /** Set by each start until a subscribed listener has had the run's deep link. */
    private boolean deepLinkPending;
    /** What the code has set: customer user id, uninstall token, debug log, session interval. */
    public final Map<String, Object> settings = Collections.synchronizedMap(new HashMap<>());

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        conversionListener = listener;
        return this;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        if (!TextUtils.isEmpty(devKey)) {
            this.devKey = devKey;
        }
        SharedPreferences prefs = prefs(context);
        boolean firstLaunch = !prefs.getBoolean("started", false);
        prefs.edit().putBoolean("started", true).commit();
        boolean hasKey = !TextUtils.isEmpty(this.devKey);
        synchronized (this) {
            deepLinkPending = hasKey;
        }
        main.post(() -> {
            if (listener != null) {
                if (hasKey) {
                    listener.onSuccess();
                } else {
                    listener.onError(-1, "no dev key");
                }
            }
            if (hasKey) {
                deliverConversion(firstLaunch);
                deliverDeepLink();
            }
        });
    }

    public void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
        main.post(this::deliverDeepLink);
    }

    public String getAppsFlyerUID(Context context) {
        return InstallIds.get(context, "appsflyer-standin", "uid");
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        record(eventName, values);
    }

    public void logAdRevenue(AFAdRevenueData data, Map<String, Object> additional) {
        Map<String, Object> values = new HashMap<>();
        if (additional != null) {
            values.putAll(additional);
        }
        values.put("monetizationNetwork", data.monetizationNetwork);
        values.put("mediationNetwork", data.mediationNetwork.name());
        values.put("currency", data.currency);
        values.put("revenue", data.revenue);
        record("ad_revenue", values);
    }

    public void setCustomerUserId(String id) {
        settings.put("customerUserId", id);
    }

    public void updateServerUninstallToken(Context context, String token) {
        settings.put("uninstallToken", token);
    }

    public void setDebugLog(boolean debug) {
        settings.put("debugLog", debug);
    }

    public void setMinTimeBetweenSessions(int seconds) {
        settings.put("minTimeBetweenSessions", seconds);
    }

    private void deliverConversion(boolean firstLaunch) {
        AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        String supplied = System.getProperty("ny.appsflyer.conversion");
        try {
            if (TextUtils.isEmpty(supplied)) {
                data.put("af_status", "Organic");
            } else {
                JSONObject json = new JSONObject(supplied);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, json.isNull(key) ? null : json.get(key));
                }
            }
        } catch (JSONException e) {
            listener.onConversionDataFail(e.getMessage());
            return;
        }
        data.putIfAbsent("is_first_launch", firstLaunch);
        listener.onConversionDataSuccess(data);
    }

    private void deliverDeepLink() {
        DeepLinkListener listener;
        synchronized (this) {
            listener = deepLinkListener;
            if (listener == null || !deepLinkPending) {
                return;
            }
            deepLinkPending = false;
        }
        listener.onDeepLinking(DeepLinkResult.fromRun());
    }

    private static void record(String eventName, Map<String, Object> values) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("values", values == null ? new JSONObject() : new JSONObject(values));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        events.add(event);
        System.out.println("[AppsFlyer] " + event);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("appsflyer-standin", Context.MODE_PRIVATE);
    }
}
