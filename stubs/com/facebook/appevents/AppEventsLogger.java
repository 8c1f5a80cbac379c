package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's app events logger, which has no server here: every app event
 * (an app activation, a named event, a purchase) is recorded in {@link #events} and printed.
 */
public class AppEventsLogger {

    /** Every logged event: {"app", "event", "valueToSum" when given, "params"}. */
    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();

    private final String app;

    private AppEventsLogger(String app) {
        this.app = app;
    }

    public static void activateApp(Application application) {
        // One activation event is recorded at once here, while the real SDK starts tracking the
        // app's activity lifecycle.
        new AppEventsLogger(application.getPackageName()).record("activateApp", null, null);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logEvent(String eventName) {
        record(eventName, null, null);
    }

    public void logEvent(String eventName, Bundle params) {
        record(eventName, null, params);
    }

    public void logEvent(String eventName, double valueToSum, Bundle params) {
        record(eventName, valueToSum, params);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        Bundle params = new Bundle();
        params.putString("currency", currency.getCurrencyCode());
        // The event is named purchase with a currency key here, where the real SDK logs
        // fb_mobile_purchase with fb_currency.
        record("purchase", amount.doubleValue(), params);
    }

    private void record(String eventName, Double valueToSum, Bundle params) {
        JSONObject event = new JSONObject();
        JSONObject values = new JSONObject();
        try {
            if (params != null) {
                for (String key : params.keySet()) {
                    values.put(key, JSONObject.wrap(params.get(key)));
                }
            }
            event.put("app", app).put("event", eventName).put("valueToSum", valueToSum).put("params", values);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        events.add(event);
        System.out.println("[Facebook] " + event);
    }
}
