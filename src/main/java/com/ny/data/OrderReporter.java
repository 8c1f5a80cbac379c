package com.ny.data;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Value events of a new user's first day (ad revenue and purchases), logged to AppsFlyer.
 */
public final class OrderReporter {
    /**
     * Order id to product id of every purchase already reported.
     */
    public static final ConcurrentHashMap<String, String> reportedOrders = new ConcurrentHashMap<>();

    public static void reportRevenueEvent(String event, double revenue, String adId, String adSubject) {
        HashMap<String, Object> values = new HashMap<>();
        values.put("ad_id", adId);
        values.put("ad_style", adSubject);
        trackPurchase(event, revenue, null, values);
    }

    public static void trackPurchase(String event, double amount, String productId, HashMap<String, Object> extra) {
        HashMap<String, Object> values = extra == null ? new HashMap<>() : extra;
        values.put("af_revenue", amount);
        values.put("af_currency", "USD");
        if (productId != null) {
            values.put("af_content_id", productId);
        }
        Logger.debug("OrderReporter:: " + event + " " + values);
        AppsFlyerLib.getInstance().logEvent(AppState.appContext, event, values);
    }
}
