/*
 * Builds analytics events and fans them out to Firebase, AppsFlyer and the in-house NRDataApi
 * logger. Callers pass a JSON string and a bit mask; sendEvent_new turns the JSON into a map,
 * merges the shared reportCommonInfo fields, adds payer, time and SDK version fields, then sends
 * to each selected channel. The in-house logger is always called last, after the revenue keys are
 * renamed. logPay and logPayResult turn prices given in cents into dollars before reporting.
 */
package com.dortatro.ningyou.analytics;

import android.icu.text.SimpleDateFormat;
import android.os.Bundle;

import com.nr.datalog.api.NRDataApi;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.analytics.NYAnalytics.EventName;
import com.dortatro.ningyou.analytics.NYAnalytics.EventParam;
import com.dortatro.ningyou.analytics.NYAnalytics.RevenueType;
import com.dortatro.ningyou.appsflyer.NYAppsflyerManager;
import com.dortatro.ningyou.firebase.NYFirebaseManager;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYStrategyUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NYAnalyticsManager {

    /**
     * Fields merged into every event; when a key is also in the event's own JSON, this value wins
     * because it is put into the map second.
     */
    public static JSONObject reportCommonInfo = null;
    /**
     * Bit flags for sendEvent_new's mask; only the Firebase and AppsFlyer bits are tested, the
     * in-house logger is called whatever the mask holds.
     */
    public final static int reportType_Sensors = 1;
    public final static int reportType_Firebase = 0x2;
    public final static int reportType_Appsflyer = 0x4;
    public final static int reportType_SensorsAndAppsflyer = reportType_Sensors | reportType_Appsflyer;
    public final static int reportType_FirebaseAndAppsflyer = reportType_Firebase | reportType_Appsflyer;
    public final static int reportType_All = reportType_Firebase | reportType_Sensors | reportType_Appsflyer;

    /**
     * Passes every argument unchanged to NRDataApi, so ad events skip sendEvent_new's shared
     * fields.
     */
    public static void logAd(int type,String placement, String adStyle,String adUnit ,String networkName,String networkPlacement,String creativeId,double revenue, String errorCode){
        NRDataApi.getInstance().logAd(type, placement, adStyle, adUnit, networkName, networkPlacement, creativeId, revenue, errorCode);
    }

    /**
     * 数据上报
     * @param price 购买道具的金额，单位分
     */
    public static void logPay(String paymentId, String productId, double price) {
        // Sends two events from one JSON object: first the revenue fields alone, then the same
        // fields plus the dollar amounts.
        try {
            JSONObject object = new JSONObject();
            object.put(EventParam.REVENUE_TYPE, RevenueType.Purchase);
            object.put(EventParam.PURCHASE_PRICE, price);
            object.put(EventParam.PURCHASE_POSITION, paymentId);

            sendEvent(EventName.REVENUE, object.toString());
            // af_revenue ,标准事件，单位美金
            double af_revenue = price/100f;
            object.put("af_revenue", af_revenue);
            object.put("value", af_revenue);
            // This second event carries af_revenue and value, which sendEvent_new renames to
            // revenue only for the in-house logger.
            sendEvent(EventName.EVENTREVENUE, object.toString());

            // Records the raw cent amount, not the dollar amount.
            NYStrategyUtils.getInstance().recordIAPRevenue((float) (price));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Converts cents to dollars the same way as logPay and passes that amount twice, with the
     * currency fixed to "USD".
     */
    public static void logPayResult(String productId,double price, int state,String errorCode,String errorDesc, String orderId){
        double revenue = price/100.00f;
        NYDataAPI.getInstance().doSendCZLB("4",state,revenue,productId,orderId,"USD",errorCode,errorDesc,revenue);
    }

    public static void logNyBid(double rw_bid, double inter_bid) {
        try {
            JSONObject object = new JSONObject();
            object.put("rew_bid", rw_bid);
            object.put("inter_bid", inter_bid);

            // Mask holds only the Sensors bit, so this event skips Firebase and AppsFlyer and
            // reaches only the in-house logger.
            sendEvent_new("ny_bid", object.toString(), reportType_Sensors);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void sendEvent(String eventName, String args){
        // Default route: every channel.
        sendEvent_new(eventName, args, reportType_All);
    }

    public static void sendEvent_new(String eventName, String arg, int reportType){
        HashMap<String, Object> params = new HashMap<>();
        // A null or empty string, or JSON that fails to parse (after its stack trace is printed),
        // leaves the map without event fields; the event is still sent with the added fields only.
        if (arg != null && !arg.isEmpty()) {
            try {
                JSONObject object = new JSONObject(arg);
                Iterator<?> keys = object.keys();
                while (keys.hasNext()) {
                    String key = (String)keys.next();
                    Object value = object.get(key);
                    params.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (reportCommonInfo != null) {
            try {
                Iterator<?> keys = reportCommonInfo.keys();
                while (keys.hasNext()) {
                    String key = (String)keys.next();
                    Object value = reportCommonInfo.get(key);
                    params.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Marks the player as a payer (1) once any IAP revenue is on record, else 0; written after
        // the merges, so it overrides a Pay_player key from either JSON.
        if(NYStrategyUtils.getInstance().totalIAPRevenue > 0) {
            params.put("Pay_player", 1);
        } else {
            params.put("Pay_player", 0);
        }

        Date now = new Date();
        // Local time in the device's default time zone, formatted as in "2024-01-31 13:05:00"; a
        // new formatter is built on each call.
        params.put("upTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now));
        params.put("ny_sdk_version", NYAppConfig.getVersion());

        //firebase
        if((reportType & reportType_Firebase) > 0) {
            Bundle tempBundle = new Bundle();
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof String) {
                    tempBundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    tempBundle.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    tempBundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Double) {
                    tempBundle.putDouble(key, (Double) value);
                } else if (value instanceof Long) {
                    tempBundle.putLong(key, (Long) value);
                } else if (value instanceof Bundle) {
                    tempBundle.putBundle(key, (Bundle) value);
                } else {
                    NYLogHelper.printE("Unsupported value type: " + key + " " + value.getClass().getName());
                }
            }
            NYFirebaseManager.getInstance().sendEvent(eventName, tempBundle);
        }
        //appsflyer
        if((reportType & reportType_Appsflyer) > 0) {
            // AppsFlyer receives the map before the renaming below, so it still sees af_revenue
            // and value.
            NYAppsflyerManager.getInstance().sendEvent(eventName, params);
        }

        // For the in-house logger af_revenue becomes revenue and both original keys go; with 2.5
        // under af_revenue and value, the map ends with revenue=2.5 only.
        if (params.containsKey("af_revenue")) {
            params.put("revenue", params.get("af_revenue"));
            params.remove("af_revenue");
            params.remove("value");
        }
        // Reached only when value is present without af_revenue, since the branch above removes
        // value.
        if (params.containsKey("value")) {
            params.put("revenue", params.get("value"));
            params.remove("af_revenue");
            params.remove("value");
        }
        //自研
        NRDataApi.getInstance().logEvent(eventName, params);

        // Logs the mask, name and final map, after the revenue renaming.
        if (NYDataAPI.isDebug) {
            NYLogHelper.printI("send event " + reportType + " " + eventName + params);
        }
    }


}
