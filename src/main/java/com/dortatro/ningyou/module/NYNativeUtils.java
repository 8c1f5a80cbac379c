/*
 * Static helpers that reach the platform through the context held by NYAppConfig; every method
 * except getLanguage and openUrl casts it to Activity, so they need that context to be an
 * Activity. They cover the locale, the clipboard, a device identifier, opening links and the Play
 * in-app review flow, whose result arrives later through a callback.
 */
package com.dortatro.ningyou.module;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.dortatro.ningyou.callback.NYBooleanResultCB;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYGlobalHandler;
import com.dortatro.ningyou.uitls.NYLogHelper;

import java.util.Locale;

/**
 * 系统工具
 */
public class NYNativeUtils {

    /**
     * 语言
     * @return language
     */
    public static String getLanguage() {
        // Chinese is split by script: a default locale such as zh-Hant-TW gives "zht", while any
        // other Chinese locale, including zh-TW with an empty script, gives "zh".
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().equals("zh")) {
            if(locale.getScript().equals("Hant")){
                return "zht";
            }else{
                return "zh";
            }
        }else{
            return locale.getLanguage();
        }
    }

    /**
     * 复制文字
     * @param text text
     */
    public static void copyText(String text){
        ClipboardManager clipboard = (ClipboardManager) ((Activity) NYAppConfig.getContext()).getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    public static String getCopyText() {
        ClipboardManager clipboard = (ClipboardManager) ((Activity) NYAppConfig.getContext()).getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // An empty clipboard yields an empty string, as does a first item with no text, such as a
        // URI-only clip.
        if (clip == null) {
            return "";
        }
        ClipData.Item item = clip.getItemAt(0);
        if (item == null || item.getText() == null) {
            return "";
        }
        return item.getText().toString();
    }

    /**
     * 获取设备唯一id
     * @return advertising id, or the Android id if it is unavailable
     */
    public static String getUUID() {
        // Prefers the advertising id and falls back to ANDROID_ID when it is null or the all-zero
        // id; getAdvertisingIdInfo blocks and throws on the main thread, and any exception lands
        // in the catch, which also falls back to ANDROID_ID.
        String androidId = "";
        try {
            Activity activity = (Activity) NYAppConfig.getContext();
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
            String gaid = adInfo.getId();
            if (gaid == null || gaid.equals("00000000-0000-0000-0000-000000000000")) {
                // GAID数据不存在
                androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                NYLogHelper.printI("唯一标识: " + androidId);
            } else {
                androidId = gaid;
                NYLogHelper.printI("唯一标识: " + androidId);
            }
            return androidId;
        } catch (Exception e) {
            e.printStackTrace();
            androidId = Settings.Secure.getString(((Activity) NYAppConfig.getContext()).getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId;
        }
    }

    /**
     * 打开网址
     * @param url url
     */
    public static void openUrl(String url) {
        // The intent is started inside a UrlOpenTask handed to the main-thread executor, not on
        // the caller's thread.
        NYGlobalHandler.getInstance().executeOnMainThread(new UrlOpenTask(url));
    }

    /**
     * 请求应用内评价
     */
    public static void requestReview(NYBooleanResultCB cb) {
        Activity activity = (Activity) NYAppConfig.getContext();
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // Two chained tasks, fetching ReviewInfo and then launching the flow with it; either
        // failing gives false, and true only means the flow completed, not that the user left a
        // review.
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Task<Void> flow = manager.launchReviewFlow(activity, task.getResult());
                flow.addOnCompleteListener(flowTask -> {
                    if (flowTask.isSuccessful()) {
                        cb.OnResult(true);
                    } else {
                        cb.OnResult(false);
                    }
                });
            } else {
                cb.OnResult(false);
            }
        });
    }

}
