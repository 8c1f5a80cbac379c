/*
 * Holds process-wide static settings: game, user and third-party ids, the context and activity,
 * and the user info JSON. Other code reads all of them through static getters. When no context was
 * set, it is resolved lazily through reflection. androidId and deviceId are pulled lazily from the
 * user info's pubParams object and cached after the first lookup.
 */
package com.dortatro.ningyou.uitls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.nr.admodule.utils.SpUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class NYAppConfig {
    /**
     * The ids start as empty strings, while channelCode, deviceId and androidId start as null.
     */
    public static String gameId = "";
    public static String userId = "";
    public static String thirdUid = "";
    public static long createTime;
    public static String channelCode;
    public static String firebaseMsgToken = "";
    public static Context context;
    public static Activity activity;
    public static String cloudUploadUrl;
    public static String deviceId;
    public static JSONObject nrUserInfo;
    public static String androidId;

    public static String getVersion() {
        return "1.0.24.1788845737365";
    }

    /**
     * When no context was set, falls back to
     * ActivityThread.currentActivityThread().getApplication() through reflection. Any failure is
     * swallowed, and the result can be null.
     */
    public static Context getContext() {
        if (context == null) {
            try {
                @SuppressLint("PrivateApi") Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                @SuppressLint("DiscouragedPrivateApi") Method method = activityThreadClass.getMethod("currentActivityThread");
                Object currentActivityThread = method.invoke(null);

                @SuppressLint("DiscouragedPrivateApi") Method getApplication = activityThreadClass.getMethod("getApplication");
                context = (Context) getApplication.invoke(currentActivityThread);
                // context is assigned before this cast. If the application is not an Activity, the
                // cast fails and the error is swallowed, so context stays set and activity stays
                // null.
                activity = (Activity) context;
            } catch (Error | Exception ignored) {
            }
        }

        return context;
    }

    /**
     * getContext only looks again when context is null, so once context is set this can still
     * return null.
     */
    public static Activity getActivity() {
        if (activity == null) {
            getContext();
        }
        return activity;
    }

    /**
     * The argument must be an Activity, or the cast throws. It is also handed to SpUtils.
     */
    public static void setContext(Context context) {
        NYAppConfig.context = context;
        NYAppConfig.activity = (Activity) context;
        SpUtils.SetContext(context);
    }

    public static void setGameId(String gameId) {
        NYAppConfig.gameId = gameId;
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setUserId(String userId) {
        NYAppConfig.userId = userId;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setThirdUid(String thirdUid) {
        NYAppConfig.thirdUid = thirdUid;
    }

    public static String getThirdUid() {
        return thirdUid;
    }

    public static void setCreateTime(long createTime) {
        NYAppConfig.createTime = createTime;
    }

    public static long getCreateTime() {
        return createTime;
    }

    public static void setNRUserInfo(JSONObject userInfo) {
        NYAppConfig.nrUserInfo = userInfo;
    }

    public static JSONObject getNRUserInfo() {
        return NYAppConfig.nrUserInfo;
    }

    /**
     * Reads pubParams.androidId from the user info on first use and caches it. Returns null while
     * no user info is set, and throws a RuntimeException if the user info lacks that path.
     */
    public static String getAndroidId() {
        if (androidId == null || androidId.isEmpty()) {
            if (nrUserInfo != null) {
                try {
                    androidId = nrUserInfo.getJSONObject("pubParams").getString("androidId");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return androidId;
    }

    /**
     * Same lazy lookup and caching as getAndroidId, using pubParams.deviceId.
     */
    public static String getDeviceId() {
        if (deviceId == null || deviceId.isEmpty()) {
            if (nrUserInfo != null) {
                try {
                    deviceId = nrUserInfo.getJSONObject("pubParams").getString("deviceId");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return deviceId;
    }
}
