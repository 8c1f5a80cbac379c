/*
 * Sends analytics events to two sinks: each method builds a HashMap for NRLogger.logEvent and a
 * matching JSONObject for SensorsHelper. The two payloads mostly mirror each other, but some keys
 * are named or filled differently per sink. czjg also rewrites result codes and parses the price.
 * For a successful purchase on an install under a day old, it reports each order once through
 * OrderReporter.
 */
package com.ny.data;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter {

    /**
     * The fixed keys are written first, so any hashMap entry with the same key overrides them. A
     * JSONException stops the copy loop, and Sensors then gets only the entries copied so far
     * while NRLogger has the full map. This method sends with trackEvent, unlike most methods
     * here, which use trackEventIfNamed.
     */
    public static void reportAdInfo(int style, String position, String layer_style, String adid, String adsourceid, String respond_id, boolean usecache, String error_code, String book_id, HashMap<String, Object> hashMap, double ad_format_revenue, String ad_revenue_precision, int reqBgFg, int ad_retry) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", style);
        map.put("position", position);
        map.put("ad_style", layer_style);
        map.put("ad_id", adid);
        map.put("ad_source", adsourceid);
        map.put("respond_id", respond_id);
        map.put("use_cache", usecache);
        map.put("error_code", error_code);
        map.put("book_id", book_id);
        map.put("ad_format_revenue", ad_format_revenue);
        map.put("ad_revenuePrecision", ad_revenue_precision);
        map.put("req_bg_fg", reqBgFg);
        map.put("ad_retry", ad_retry);
        if (hashMap != null) {
            map.putAll(hashMap);
        }
        NRLogger.getInstance().logEvent("adinfosj2", map);
        SensorsHelper.getInstance();
        JSONObject jSONObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                jSONObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsHelper.trackEvent("adinfosj2", jSONObject);
    }

    public static void metaCam(String datas) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            // actualTimestamp is multiplied by 1000 before formatting. The 1000L literal makes
            // that multiplication use long arithmetic.
            String adClickTime = DateFormatter.format(AppState.actualTimestamp * 1000L);
            map.put("content", datas);
            map.put("is_ct", AppState.isCt);
            map.put("actual_timestamp", AppState.actualTimestamp);
            map.put("ad_click_time", adClickTime);
            NRLogger.getInstance().logEvent("metaCam", map);
            JSONObject props = new JSONObject();
            props.put("content", datas);
            props.put("is_ct", AppState.isCt);
            props.put("actual_timestamp", AppState.actualTimestamp);
            props.put("ad_click_time", adClickTime);
            SensorsHelper.getInstance();
            // A JSONException skips only the Sensors event, because NRLogger has already logged
            // it.
            SensorsHelper.trackEventIfNamed("metaCam", props);
        } catch (JSONException e) {
            Logger.info("JSONException");
        }
    }

    /**
     * Maps null and "" to ""; any other string passes through unchanged.
     */
    public static String orEmpty(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    public static void afCallback(String action, String type, String content, String desc) {
        HashMap<String, Object> map = new HashMap<>();
        // Only the NRLogger copy of action goes through orEmpty. The Sensors props receive action
        // as given, and JSONObject.put with a null value leaves the key out.
        map.put("action", orEmpty(action));
        map.put("af_type", type);
        map.put("content", content);
        map.put("desc", desc);
        NRLogger.getInstance().logEvent("afCallback", map);
        JSONObject props = new JSONObject();
        try {
            props.put("af_type", type);
            props.put("action", action);
            props.put("content", content);
            props.put("desc", desc);
            SensorsHelper.getInstance();
            SensorsHelper.trackEventIfNamed("afCallback", props);
        } catch (JSONException e) {
            Logger.info("JSONException");
        }
    }

    public static void reportInit() {
        HashMap<String, Object> map = new HashMap<>();
        // is_first is read separately for each sink.
        map.put("is_first", AppSettings.isFirstInstall());
        NRLogger.getInstance().logEvent("init", map);
        try {
            JSONObject props = new JSONObject();
            props.put("is_first", AppSettings.isFirstInstall());
            SensorsHelper.getInstance();
            SensorsHelper.trackEventIfNamed("init", props);
        } catch (JSONException e) {
            Logger.info("JSONException");
        }
    }

    public static void dljg(int result, String error_desc, String loginType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("login_type", loginType);
        map.put("result", result);
        map.put("desc", error_desc);
        NRLogger.getInstance().logEvent("dljg", map);
        try {
            JSONObject props = new JSONObject();
            props.put("login_type", loginType);
            props.put("result", result);
            props.put("desc", error_desc);
            SensorsHelper.getInstance();
            SensorsHelper.trackEventIfNamed("dljg", props);
        } catch (JSONException e) {
            Logger.info("JSONException");
        }
    }

    public static void czjg(String czjg, String productsId, String productsName, String czcode, String error_desc, String control, String orderId, String price) {
        double amount;
        HashMap<String, Object> map = new HashMap<>();
        map.put("czcode", czcode);
        map.put("orderid", orderId);
        map.put("error_desc", error_desc);
        map.put("control", control);
        map.put("product_id", productsId);
        map.put("product_name", productsName);
        map.put("payType", "2");
        // An empty or null price gives 0.0. An unparseable price also gives 0.0, after its stack
        // trace is printed. Example: "4.99" gives 4.99 for both real_recharge and amount.
        double real_recharge = 0.0d;
        try {
            if (!TextUtils.isEmpty(price)) {
                real_recharge = Double.parseDouble(price);
            }
            amount = real_recharge;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            amount = 0.0d;
        }
        // Result "3" is refined by czcode: "20" becomes "7" and "36" becomes "4"; other codes keep
        // "3". The rewritten value feeds both sinks and the success check below.
        if (TextUtils.equals(czjg, "3")) {
            if (TextUtils.equals("20", czcode)) {
                czjg = "7";
            } else if (TextUtils.equals(czcode, "36")) {
                czjg = "4";
            }
        }
        map.put("result", czjg);
        map.put("real_recharge", amount);
        NRLogger.getInstance().logEvent("czjg", map);
        SensorsHelper.getInstance();
        JSONObject props = new JSONObject();
        try {
            props.put("result", czjg);
            props.put("amount", amount);
            props.put("product_id", productsId);
            props.put("product_name", productsName);
            // Sensors gets orderid through SensorsHelper.initOrNe, while the NRLogger map holds
            // the raw orderId. desc is fixed to "Google Pay" and payType to "2".
            props.put("orderid", SensorsHelper.initOrNe(orderId));
            props.put("control", control);
            props.put("desc", "Google Pay");
            props.put("real_recharge", amount);
            props.put("error_desc", error_desc);
            props.put("payType", "2");
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        SensorsHelper.trackEvent("czjg", props);
        // Purchase tracking runs only for result "1" with a non-empty orderId.
        if (TextUtils.equals(czjg, "1")) {
            ConcurrentHashMap<String, String> concurrentHashMap = OrderReporter.reportedOrders;
            if (!TextUtils.isEmpty(orderId)) {
                boolean isNewUser = false;
                AppSettings.getInstance();
                // The install timestamp is read from preferences as milliseconds. An empty or
                // unparseable value leaves isNewUser false. Example: an install 23 hours ago gives
                // 82,800,000 ms, which is below 86,400,000, so the user counts as new.
                if (!TextUtils.isEmpty(PrefsStore.getString("sp.app.install.time.stamp", ""))) {
                    try {
                        AppSettings.getInstance();
                        long timeStamp = Long.parseLong(PrefsStore.getString("sp.app.install.time.stamp", ""));
                        if (System.currentTimeMillis() - timeStamp < 86400000L) {
                            isNewUser = true;
                        }
                    } catch (Exception e3) {
                        Logger.info(e3.getMessage());
                    }
                }
                if (isNewUser) {
                    // putIfAbsent records and checks in one atomic step. The first call for an
                    // orderId stores it and continues; a repeat finds the earlier entry and
                    // returns early. Only new users reach this point, so older installs are
                    // neither recorded nor tracked.
                    if (OrderReporter.reportedOrders.putIfAbsent(orderId, productsId) != null) {
                        Logger.info("SUBS>>  orderId = " + orderId + ", Already reported, no longer processed!");
                        return;
                    }
                    // Both purchase events carry the same amount and product id.
                    OrderReporter.trackPurchase("event2", amount, productsId, null);
                    OrderReporter.trackPurchase("event3", amount, productsId, null);
                }
            }
        }
    }
}
