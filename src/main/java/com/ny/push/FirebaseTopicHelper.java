/*
 * Subscribes the device to FCM topics built from an audience group and the device's UTC offset,
 * and records confirmed subscriptions in SharedPreferences so later runs skip them.
 * registerFirebaseTopics fills the static timeZone cache through getCurrentTimeZone, derives a
 * topic suffix with getTimeZoneConvertStr, then calls subscribeIfNeeded once per topic.
 * getTimeZoneConvertStr only reads the cache, so it returns an empty string unless
 * getCurrentTimeZone has run first.
 */
package com.ny.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dortatro.ningyou.uitls.NYLogHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 负责 FCM 主题（Topic）订阅与本地去重（SharedPreferences）逻辑。
 *
 * 1. 主题：topic_all：全局广播，所有设备。
 * 2. 主题：topic_all_{GMT}：按时区细分的全局广播。
 * 3. 主题：topic_android：所有 Android 设备。
 * 4. 主题：topic_android_promote / topic_android_origin：按 promote / origin 分组。
 * 5. 主题：topic_android_promote_{GMT} / topic_android_origin_{GMT}：promote / origin 分组的分时区细分受众。
 *
 */
public final class FirebaseTopicHelper {

    private static final String SP_NAME = "firebase_topics";
    /**
     * Each topic gets its own flag, for example "sub_topic_android".
     */
    private static final String KEY_PREFIX = "sub_";

    // 时区相关数据
    private static String localTime = "";
    /**
     * Once set it is never recomputed, so an offset change while the process lives is not picked
     * up.
     */
    private static String timeZone = "";
    private FirebaseTopicHelper() {
    }

    /**
     * 获取当前本地时间（含时区偏移）
     */
    public static String getLocalTime(){
        // Yields 23 characters of date and time, a space and a signed four-digit offset such as
        // "+0530", 29 characters in all.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.ENGLISH);
        Date date = new Date();
        localTime  = simpleDateFormat.format(date);

        if (LogUtils.isDebuggable()){
            LogUtils.d("SimpleDateFormat:: " + localTime);
        }

        return localTime;
    }
    public static String getCurrentTimeZone(){
        if (!TextUtils.isEmpty(timeZone))return timeZone;
        if (TextUtils.isEmpty(localTime)) localTime =  getLocalTime();
        // 截取时间字符串末尾的时区偏移
        if(localTime.length() >= 25){
            // The offset starts at index 24; a shorter string leaves timeZone empty.
            timeZone = localTime.substring(24);
        }

        if (LogUtils.isDebuggable()){
            LogUtils.d("timeZone: " + timeZone);
        }

        return timeZone;
    }
    public static String getTimeZoneConvertStr(){
        if(!TextUtils.isEmpty(timeZone)){
            // Keeps the sign and hour digits and turns the sign into a digit: "+0530" becomes
            // "+05" then "105", and "-0800" becomes "008". Minutes are dropped, so +05:30 and
            // +05:00 share a topic.
            String timeZone_sub = timeZone.substring(0,3);
            if (timeZone_sub.contains("+")){
                 timeZone_sub = timeZone_sub.replace("+", "1");
            }else if(timeZone_sub.contains("-")){
                 timeZone_sub = timeZone_sub.replace("-", "0");
            }
            return timeZone_sub;
        }
        return "";
    }
    /**
     * 按 topic 订阅一次；失败时不写入已订阅状态，下次调用会再次请求。
     */
    public static void subscribeIfNeeded(Context context, String topic) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        final String spKey = KEY_PREFIX + topic;
        // The flag is written only after Firebase reports success, so a failed or still pending
        // request is sent again on the next call.
        if (sp.getBoolean(spKey, false)) {
            NYLogHelper.printInfo("firebaseTopic 已订阅 " + topic);
            return;
        }
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        sp.edit().putBoolean(spKey, true).apply();
                    }
                });
        // Logged when the request starts, not when it succeeds.
        NYLogHelper.printInfo("firebaseTopic subscribe " + topic);
    }

    /**
     * 订阅全量主题 + Android 版本维度主题（含时区细分），并分别记入 SharedPreferences。
     *
     * @param newUser true 时使用 promote 分组，否则使用 origin 分组。
     */
    public static void registerFirebaseTopics(Context context, boolean newUser) {
        // Called for its side effect of filling timeZone.
        getCurrentTimeZone();
        final String timeZoneStr = getTimeZoneConvertStr();

        subscribeIfNeeded(context, "topic_all");
        if (!TextUtils.isEmpty(timeZoneStr)) {
            subscribeIfNeeded(context, "topic_all_" + timeZoneStr);
        }
        subscribeIfNeeded(context, "topic_android");
        // For newUser true and offset "+0800" this subscribes topic_all, topic_all_108,
        // topic_android, topic_android_promote, topic_android_108 and topic_android_promote_108;
        // without an offset, only the three topics without a suffix.
        subscribeIfNeeded(context, newUser ? "topic_android_promote" : "topic_android_origin");
        if (!TextUtils.isEmpty(timeZoneStr)) {
            subscribeIfNeeded(context, "topic_android_" + timeZoneStr);
            subscribeIfNeeded(context, (newUser ? "topic_android_promote_" : "topic_android_origin_") + timeZoneStr);
        }
    }
}
