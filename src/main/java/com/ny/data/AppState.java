package com.ny.data;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide state of the data library: the context, the signed-in user, this launch's
 * attribution values and the headers of every data hub request. SdkConfig is this same state.
 */
public class AppState {
    public static Context appContext;
    public static long startTime;
    public static String productName;
    public static String pline;
    public static String userId;
    public static String authorization;
    public static String loginInfo;
    public static HashMap<String, String> commonParams;
    public static String pixelId;
    public static int isCt;
    public static long actualTimestamp;
    public static String referrerUrl;
    public static int successNum;

    /**
     * Must run before any preference is read or written: it opens the store with this context.
     */
    public static void init(Context context) {
        appContext = context;
        PrefsStore.init(context);
    }

    public static void setStartTime(long time) {
        startTime = time;
    }

    public static void setPline(String value) {
        pline = value;
    }

    public static String getProductName() {
        return productName;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * "Bearer " + the user's token, or "" to send none.
     */
    public static void setAuthorization(String value) {
        authorization = value;
    }

    public static void setLoginInfo(String info) {
        loginInfo = info;
    }

    /**
     * Base URL of the data hub; the system property ny.server takes its place.
     */
    public static String getBaseUrl() {
        return System.getProperty("ny.server", "https://api-akm.service.example/");
    }

    /**
     * App, device, channel and user values that every request carries, read afresh each time.
     */
    public static HashMap<String, String> createCommonParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("product", productName);
        params.put("pline", pline);
        params.put("deviceId", AppSettings.getDeviceId());
        params.put("androidId", AppConfig.getValue("app_aid"));
        params.put("version", AppConfig.getValue("app_version"));
        params.put("language", AppConfig.getValue("app_language"));
        params.put("channelCode", AppSettings.getChannelCode());
        params.put("variableChannelCode", PrefsStore.getString("sp.variable.channel.code", ""));
        params.put("variableBid", PrefsStore.getString("sp.tf.bid", ""));
        params.put("afid", PrefsStore.getString("sp.appsflyer.id", ""));
        params.put("uid", userId);
        params.put("Authorization", authorization);
        return params;
    }

    /**
     * The common params as request headers; empty values are left out (OkHttp takes no null).
     */
    public static Map<String, String> getHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        for (Map.Entry<String, String> entry : createCommonParams().entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                headers.put(entry.getKey(), entry.getValue());
            }
        }
        return headers;
    }
}
