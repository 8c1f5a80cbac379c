/*
 * Turns install and launch signals into one attribution record: AppsFlyer deep-link results,
 * external deep-link intents, campaign maps from the referrer endpoint, clipboard data and a
 * delayed UA check. These sources are routed into dispatchAttribution or dispatchClip, which build
 * an Intent and hand it to handleLaunchIntent. A static bookOpened flag, set under the class lock,
 * lets only the first such intent per process take effect. handleLaunchIntent saves bid and
 * channel code, may rewrite the channel code on first install, updates SensorsData super
 * properties and reports events, parking data when no user id exists yet. Timed work runs on the
 * tagged NRThread worker and, on first install, a one-thread scheduler.
 */
package com.ny.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkResult;
import com.google.gson.Gson;
import com.nr.datalog.model.ClipInfo;
import com.nr.datalog.utils.NRThread;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class AttributeHelper {

    /**
     * Static and shared by the whole process: handleLaunchIntent checks and sets it inside one
     * synchronized block, so every later launch intent is ignored.
     */
    public static volatile boolean bookOpened = false;
    /**
     * Static; holds the paramType extra of the applied launch intent and may be null when the
     * intent lacked it.
     */
    public static String paramType = "";
    /**
     * Instance mirror of bookOpened, set on the singleton. scheduleReferrerFetch,
     * scheduleApplovinRetries, fetchApplovinInfo and checkUaInfo read it to stand down once
     * attribution is applied.
     */
    public boolean bookOpenedFlag = false;
    /**
     * Created only on first install; otherwise it stays null, and scheduleApplovinRetries then
     * returns without scheduling.
     */
    public ScheduledExecutorService scheduler;
    /**
     * While true, each scheduled fetchApplovinInfo run returns at once. initScheduler sets it
     * false when it creates the scheduler.
     */
    public volatile boolean applovinReady = false;
    /**
     * Matched with startsWith against deep-link schemes, so any scheme that begins with this value
     * is accepted, such as "nyapp" as well as "ny".
     */
    public String scheme = "ny";

    /**
     * Filled only when handleLaunchIntent finds no stored user id; holds bid, paramType, deeplink
     * and timeDef for use once a user id exists.
     */
    public Bundle pendingBundle;

    /**
     * Set by uploadChannelInfo when no user id exists yet, so the channel upload can be sent
     * later.
     */
    public ClipInfo pendingClipInfo;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public static volatile AttributeHelper instance;

    public String clickTag = null;

    /**
     * Read by checkUaInfo. When it is null there, pendingUaCheck is set instead. After a report
     * made once attribution was already applied, it is cleared.
     */
    public ClipInfo clipInfo = null;

    /**
     * Set true when checkUaInfo ran before any clipInfo was available.
     */
    public boolean pendingUaCheck = false;

    /**
     * Hex text of the AES key that decryptAes uses; when it is null or empty, decryption returns
     * null.
     */
    public String keyHex = null;
    /**
     * Turns true on the worker 20 seconds after scheduleDelayFlag is called.
     */
    public boolean delayElapsed = false;

    /**
     * Shared worker looked up by tag; scheduleDelayFlag, scheduleReferrerFetch and scheduleUaCheck
     * post their delayed work to it.
     */
    public final NRThread worker;

    public AttributeHelper() {
        this.worker = NRThread.getByTag("AttributeHelper");

        initScheduler();
    }

    /**
     * The scheduler is created only on first install. On later runs it stays null, so the retry
     * fetches are never scheduled.
     */
    public final void initScheduler() {
        if (AppSettings.isFirstInstall()) {
            scheduler = Executors.newScheduledThreadPool(1);
            applovinReady = false;
        }
    }

    /**
     * The value becomes the prefix that handleDeeplinkIntent, handleReceivedUri and checkSchema
     * test, so it should be set before deep links arrive.
     */
    public final void setScheme(String scheme) {
        this.scheme = scheme;
    }

    /**
     * reportReferrer
     *
     * @param bookId         bookId
     * @param campaign       campaign
     * @param channelCode    渠道标识
     * @param originContent  原始字符串
     * @param clickTime      点击时间
     * @param isInstallStart 上报的 result
     */
    public static void reportReferrer(AttributeHelper helper, String bookId, String campaign, String channelCode, String originContent, String clickTime, int isInstallStart) {

        // The same six fields are sent twice: as a map to NRLogger and as JSON to the SensorsData
        // "referrer" event.
        HashMap<String, Object> info = new HashMap<>();
        info.put("result", isInstallStart);
        info.put("bookId", bookId);
        info.put("clickTime", clickTime);
        info.put("campaign", campaign);
        info.put("channelCode", channelCode);
        info.put("originContent", originContent);
        NRLogger.getInstance().logEvent("referrer", info);

        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("result", isInstallStart);
            infoJson.put("bookId", bookId);
            infoJson.put("clickTime", clickTime);
            infoJson.put("campaign", campaign);
            infoJson.put("channelCode", channelCode);
            infoJson.put("originContent", originContent);
            SensorsHelper.getInstance().trackEventIfNamed("referrer", infoJson);

        } catch (JSONException e) {
            // A JSONException here only skips the SensorsData event; the NRLogger event has
            // already been sent.
            Logger.debug("JSONException");
        }
    }


    // 双重校验锁单例模式
    public static AttributeHelper getInstance() {
        if (instance == null) { // 第一次检查，如果instance为null，则继续
            synchronized (AttributeHelper.class) { // 加锁
                if (instance == null) { // 第二次检查，如果instance为null，才创建新的实例
                    instance = new AttributeHelper();
                }
            }
        }
        return instance; // 返回已创建的实例
    }

    /**
     * 初始化 AppsFlyer 并同步 afid
     *
     * @param context context
     */
    public final void initAppsFlyer(Context context) {
        AppsFlyerLib appsFlyerLib = AppsFlyerLib.getInstance();
        // A zero minimum gap means AppsFlyer counts every launch as a new session.
        appsFlyerLib.setMinTimeBetweenSessions(0);
        appsFlyerLib.setDebugLog(false);
        // AppsFlyer delivers its deep-link result to onDeepLinking, which routes it into the
        // attribution paths below.
        appsFlyerLib.subscribeForDeepLink(this::onDeepLinking);
        String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        Logger.debug("AttributeHelper::: " + appsFlyerUID);
        // Only a changed AppsFlyer id is saved and pushed as "afid" into the super properties and
        // commonParams, so launches with the same id do no extra work.
        if (!TextUtils.equals(AppSettings.getPreferences().getString("sp.appsflyer.id", ""), appsFlyerUID)) {
            AppSettings.putString("sp.appsflyer.id", appsFlyerUID);
            SensorsHelper.getInstance();
            JSONObject superPropertiesJson = SensorsHelper.superProperties;
            if (superPropertiesJson != null) {
                try {
                    superPropertiesJson.put("afid", appsFlyerUID);
                    SensorsDataAPI.sharedInstance().registerSuperProperties(superPropertiesJson);
                    Logger.info("SensorLog_pub json=" + superPropertiesJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // commonParams may not exist yet at this point, so it is created on demand before
            // "afid" is added.
            if (AppState.commonParams == null) {
                AppState.commonParams = AppState.createCommonParams();
            }
            AppState.commonParams.put("afid", appsFlyerUID);
        }
    }

    /**
     * Posts AppState.referrerUrl to the referrer endpoint, or does nothing when it is empty. A
     * successful non-empty reply is parsed into a map and passed to handleCampaignMap. Request
     * errors and JSON build failures are dropped silently.
     */
    private void fetchGoogleReferrer() {
        String referrerUrl = AppState.referrerUrl;
        if (TextUtils.isEmpty(referrerUrl)) {
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("referrerUrl", referrerUrl);
            HttpRequester requester = new HttpRequester()
                    .withPath("hwycclient/app/google/referrer")
                    .withJsonBody(object.toString());
            requester.headers = AppState.getHeaders();
            requester.buildRequest().execute(new RequestCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }

                        @Override
                        public void onSuccess(String result) {
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }

                            // MapTypeToken supplies the generic HashMap<String, Object> type that
                            // Gson needs. A parse failure leaves map null, and the callback then
                            // stops.
                            Type type = new MapTypeToken().getType();
                            Gson gson = GsonUtils.createGson();
                            HashMap<String, Object> map = null;
                            try {
                                map = gson.fromJson(result, type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (map == null) {
                                return;
                            }

                            handleCampaignMap(AttributeHelper.this, map, "10");//google referrer
                        }
                    });

        } catch (JSONException e) {

        }

    }

    /**
     * Takes campaign_group_name when it starts with "and_", otherwise campaign_name. An "and_"
     * name is split on "_"; for example "and_123_a_b_c_d_e_XY9" gives bid "123" (index 1) and
     * short_chid "XY9" (index 7), and a name with fewer than 8 parts is dropped. Other names go to
     * processCampaignMap, which handles "nyg" names. A non-String value throws ClassCastException,
     * which is caught and logged.
     */
    public static void handleCampaignMap(AttributeHelper helper, HashMap<String, Object> map, String paramType) {
        try {
            if (map != null) {
                String campaignGroupName = (String) map.get("campaign_group_name");
                String campaignName =
                        (campaignGroupName == null || TextUtils.isEmpty(campaignGroupName) || !campaignGroupName.startsWith("and_")) ?
                                (String) map.get("campaign_name") : campaignGroupName;
                if (campaignName != null && !TextUtils.isEmpty(campaignName) && campaignName.startsWith("and_")) {
                    String[] parts = campaignName.split("_");
                    if (parts.length < 8) {
                        return;
                    }
                    String bid = parts[1];
                    String short_chid = parts[7];
                    // 检查是否只由字母数字组成
                    boolean containsAlphanumeric = short_chid.matches("[a-zA-Z0-9]+");
                    // 检查长度
                    if (short_chid.length() >= 8 || containsAlphanumeric) {
                        helper.dispatchAttribution(short_chid, bid, "0", "3bv0id", paramType, "", "", "", campaignName, campaignName);

                    }

                } else {
                    helper.processCampaignMap(paramType, map);
                }
            }
        } catch (Exception e) {
            Logger.info(e.getMessage());
        }
    }

    public final void scheduleDelayFlag() {
        // Nothing reads delayElapsed within this class; it only records that 20000 ms have passed.
        worker.postDelayOnWorker(() -> {
            delayElapsed = true;
        }, 20000L);
    }

    /**
     * Runs only on first install and only if no attribution has been applied yet. The fetch runs 1
     * second later and does not check the flag again. A late result still reaches
     * handleLaunchIntent, where the bookOpened guard ignores it.
     */
    public final void scheduleReferrerFetch() {
        if (!AppSettings.isFirstInstall()) {
            return;
        }

        if (bookOpenedFlag) {
            return;
        }
        worker.postDelayOnWorker(this::fetchGoogleReferrer, 1000L);
    }

    public final void scheduleUaCheck() {
        // checkUaInfo runs 10 seconds later on the worker.
        worker.postDelayOnWorker(this::checkUaInfo, 10000L);
    }

    /**
     * Needs first install, no applied attribution and a non-null scheduler. Each delay counts from
     * now, not from the previous run. The six fetches fire at 10, 20, 40, 60, 90 and 120 seconds,
     * and each rechecks applovinReady and bookOpenedFlag when it fires.
     */
    public final void scheduleApplovinRetries() {
        if (!AppSettings.isFirstInstall()) {
            Logger.debug("[APPLOVIN] not first install，don`t init");
            return;
        }

        if (bookOpenedFlag) {
            Logger.debug("[APPLOVIN] isBookOpened = " + bookOpenedFlag);
            return;
        }

        if (scheduler == null) {
            return;
        }

        try {

            //10秒、20秒、40秒、1分、1.5分、2分
            long[] delays = {10000L, 20000L, 40000L, 60000L, 90000L, 120000L};
            for (final long delay : delays) {
                scheduler.schedule(() -> fetchApplovinInfo(delay), delay, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            Logger.debug("[APPLOVIN] Exception :: " + e.getMessage());
        }
    }

    /**
     * When clipInfo is present and attribution was already applied, it is only reported with
     * paramType "5" and cleared. Otherwise it goes through dispatchClip as a launch intent. With
     * no clipInfo, pendingUaCheck records the miss.
     */
    private void checkUaInfo() {
        if (clipInfo != null) {
            try {
                Logger.debug("[NY-SDK] step: checkUAInfo");

                if (bookOpenedFlag) {
                    String clipInfoString = GsonUtils.createGson().toJson(clipInfo);
                    NRLogger.getInstance().reportDeeplink(clipInfoString, "5");
                    clipInfo = null;
                    return;
                }
                String clipInfoString = GsonUtils.createGson().toJson(clipInfo);
                dispatchClip(clipInfoString, clipInfo.toString(), "5");
            } catch (Exception e) {
                Logger.debug("Exception: " + e.getMessage());
            }
        } else {
            pendingUaCheck = true;
        }
    }

    public final void setKeyHex(String hex) {
        keyHex = hex;
        // Logs only whether a key is present, never the key itself.
        Logger.debug("AttributeHelper:::   KeyHex::: " + (TextUtils.isEmpty(keyHex) ? "empty" : "set"));
    }

    public final void setClickTag(String tag) {
        clickTag = tag;
    }

    /**
     * Reads two hex characters per byte, high nibble first; for example "0aff" gives {0x0a, (byte)
     * 0xff}. The input must be non-null and of even length, or charAt throws.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return bytes;
    }

    /**
     * Posts an empty JSON body to the info endpoint, and AppLovinCallback handles the reply with
     * this helper. The delay argument is only logged.
     */
    private void fetchApplovinInfo(long delay) {
        Logger.debug("[APPLOVIN] current delay is " + delay);
        if (applovinReady || bookOpenedFlag) {
            Logger.debug("[APPLOVIN] schedule not work");
            return;
        } else {
            Logger.debug("[APPLOVIN] schedule getApplovinInfo");
            try {
                JSONObject object = new JSONObject();
                HttpRequester requester = new HttpRequester().withPath("hwycclient/app/applovin/info")
                        .withJsonBody(object.toString());
                requester.headers = AppState.getHeaders();
                requester.buildRequest().execute(new AppLovinCallback(this));
            } catch (Exception e) {
                Logger.debug("[APPLOVIN] Exception:: msg = " + e.getMessage());
            }

        }
    }

    /**
     * Routes a found deep link three ways. On first install, a "nyg" value goes to
     * handleDpCampaign. A value starting with the scheme goes to handleReceivedUri, but only for
     * deferred links; direct links are only logged. Anything else, including an empty value, falls
     * back to handleCampaign with the campaign name.
     */
    private void onDeepLinking(DeepLinkResult res) {
        try {
            DeepLinkResult.Status status = res.getStatus();
            if (status == DeepLinkResult.Status.FOUND) {
                Logger.debug("AttributeHelper::: Deep link found");
                DeepLink deepLink = res.getDeepLink();
                if (deepLink == null) {
                    Logger.debug("AttributeHelper::: DeepLink is null");
                    // A FOUND status with no DeepLink object is reported to EventReporter with
                    // status "2" and then dropped.
                    EventReporter.afCallback("2", "Conversion", "", "DeepLink is null");
                    return;
                }
                Logger.debug("AttributeHelper::: The DeepLink data is: " + deepLink.toString());
                EventReporter.afCallback("1", "Deeplink", deepLink.toString(), "");
                String extractedValue = "";
                String campaign = "";
                // If reading the fields throws, campaign and extractedValue keep whatever was read
                // before the failure, and routing continues with those values.
                try {
                    campaign = deepLink.getCampaign();
                    extractedValue = deepLink.getDeepLinkValue();
                    // When the deep_link_value is empty, the "af_dp" parameter is used as the
                    // fallback source.
                    if (TextUtils.isEmpty(extractedValue)) {
                        Logger.debug("AttributeHelper::: Deeplink value returned null");
                        extractedValue = deepLink.getStringValue("af_dp");
                    }

                    Logger.debug("AttributeHelper::: The DeepLink's dpValue = " + extractedValue);
                    Logger.debug("AttributeHelper::: The DeepLink's campaign = " + campaign);

                } catch (Exception e2) {
                    Logger.debug("AttributeHelper::: Custom param fruit_name was not found in DeepLink data");
                }

                if (AppSettings.isFirstInstall() && !TextUtils.isEmpty(extractedValue) && getInstance().checkDpValue(extractedValue)) {
                    if (Logger.debugEnabled) {
                        Logger.debug("AttributeHelper::: The DeepLink is campaign，checkDpCam");
                    }
                    getInstance().handleDpCampaign(extractedValue);
                } else {
                    if (!TextUtils.isEmpty(extractedValue) && getInstance().checkSchema(extractedValue)) {
                        // isDeferred returns a Boolean; Boolean.TRUE.equals treats null as not
                        // deferred.
                        if (Boolean.TRUE.equals(deepLink.isDeferred())) {
                            Logger.debug("AttributeHelper::: This is a deferred deep link, dpValue = " + extractedValue);
                            Uri uri = Uri.parse(extractedValue);
                            getInstance().handleReceivedUri(uri, campaign);
                        } else {
                            Logger.debug("AttributeHelper::: This is a direct deep link, dpValue = " + extractedValue);
                        }
                    } else {
                        Logger.debug("AttributeHelper::: This is a direct deep link, campaign = " + campaign);
                        getInstance().handleCampaign(campaign);
                    }
                }
            } else if (status == DeepLinkResult.Status.NOT_FOUND) {
                Logger.debug("AttributeHelper::: Deep link not found");
            } else {
                // an error occurred
                Logger.debug("AttributeHelper::: There was an error getting Deep Link data: " + res.getError());
            }
        } catch (Exception e) {
            Logger.info("Exception: onDeepLinking");
        }
    }

    /**
     * 处理外部跳转的 deeplink
     *
     * @param intent intent
     */
    public final void handleDeeplinkIntent(Intent intent) {
        // Acts only on a URI whose scheme starts with this.scheme and that has a non-empty bid and
        // channelCode. Unlike handleReceivedUri, a missing channelCode rejects the link. It
        // dispatches with paramType "2" and cid "0".
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String scheme = uri.getScheme();
        if (scheme != null && scheme.startsWith(this.scheme)) {
            AttributeHelper helper = getInstance();
            try {
                Logger.info("Deeplink::  " + uri.toString());
                String bid = uri.getQueryParameter("bid");
                String cid = uri.getQueryParameter("cid");
                String channelCode = uri.getQueryParameter("channelCode");
                String token = uri.getQueryParameter("token");
                String shareCode = uri.getQueryParameter("shareCode");
                String mCode = uri.getQueryParameter("mCode");
                String actCode = uri.getQueryParameter("actCode");
                String cam = "";
                if (TextUtils.isEmpty(cam)) {
                    cam = uri.getQueryParameter("campaign");
                }
                if (TextUtils.isEmpty(bid)) {
                    return;
                }

                if (TextUtils.isEmpty(channelCode)) {
                    return;
                }

                String campaignInfo = uri.getQueryParameter("campaignInfo");
                //链接附带的广告id
                if (!TextUtils.isEmpty(campaignInfo)) {
                    AppSettings.setCampaignInfo(campaignInfo);
                } else {
                    AppSettings.setCampaignInfo("");
                }

                helper.dispatchAttribution(channelCode, bid, "0", token, "2", shareCode, mCode, actCode, uri.toString(), cam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the "nyg" prefix is checked here; handleDpCampaign does the part-count check.
     */
    private boolean checkDpValue(String dpValue) {
        if (TextUtils.isEmpty(dpValue)) {
            return false;
        }
        return dpValue.startsWith("nyg");
    }


    /**
     * Splits on "_"; for example "nyg_C1_B2_T3" dispatches channel "C1", bid "B2", token "T3" with
     * paramType "17". A value with fewer than 4 parts is ignored, and parts after index 3 are
     * unused.
     */
    public final void handleDpCampaign(String dpValue) {
        if (TextUtils.isEmpty(dpValue)) {
            return;
        }
        if (Logger.debugEnabled) {
            Logger.debug("adjust dpCam::  " + dpValue);
        }
        if (dpValue.startsWith("nyg")) {
            String[] parts = dpValue.split("_");
            if (parts.length < 4) {
                return;
            }
            if (Logger.debugEnabled) {
                Logger.debug("adjust  onAttributionChangedResult:: ".concat(dpValue));
            }
            dispatchAttribution(parts[1], parts[2], "0", parts[3], "17", "", "", "", dpValue, dpValue);
        }
    }


    public final void handleLaunchIntent(Intent intent) {
        // The check and the set share one lock, so concurrent callers (worker, scheduler, SDK
        // callbacks) cannot both pass. Any call after the first returns with nothing changed.
        synchronized (AttributeHelper.class) {
            if (bookOpened) {
                return;
            }
            bookOpened = true;
        }

        AttributeHelper helper = AttributeHelper.getInstance();
        Logger.debug("XXX====> set book opened tag");
        // The singleton is the same object as this, so its flag stops the scheduled referrer,
        // retry and UA paths.
        helper.bookOpenedFlag = true;

        String bid = intent.getStringExtra("bid");
        String channelCode = intent.getStringExtra("channelCode");
        String token = intent.getStringExtra("token");
        String pixelId = intent.getStringExtra("pixelId");
        paramType = intent.getStringExtra("paramType");
        String shareCode = intent.getStringExtra("shareCode");
        String cmp = intent.getStringExtra("cam");
        String deeplink = intent.getStringExtra("deeplink");
        String clipInfoString = intent.getStringExtra("clipInfo");

        ClipInfo clipInfo = null;
        // When the intent carries clip JSON, its bookId and channelCode replace the plain bid and
        // channelCode extras. Its gclid, media and andRef flag are stored too.
        if (!TextUtils.isEmpty(clipInfoString)) {
            //linkDeferred
            clipInfo = GsonUtils.fromJson(clipInfoString, ClipInfo.class);
            if (clipInfo != null) {
                bid = clipInfo.getBookId();
                channelCode = clipInfo.getChannelCode();
                String gclid = clipInfo.getGclid();
                String media = clipInfo.getMedia();

                if (!TextUtils.isEmpty(gclid)) {
                    AppSettings.putString("sp.gclid.id", gclid);
                    Logger.debug("CLIP-gclid--" + gclid);
                }

                if (!TextUtils.isEmpty(media)) {
                    AppSettings.putString("sp.clip.media", media);
                    SensorsHelper.getInstance();
                    JSONObject superPropertiesJson = SensorsHelper.superProperties;
                    if (superPropertiesJson != null) {
                        try {
                            superPropertiesJson.put("media", media);
                            SensorsDataAPI.sharedInstance().registerSuperProperties(superPropertiesJson);
                            Logger.info("SensorLog_pub json=" + superPropertiesJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                AppSettings.putBoolean("sp.and.ref", clipInfo.isAndRef());
            }
        }

        // paramType "9" forces sp.and.ref to true, even when the clip set it false.
        if (TextUtils.equals(paramType, "9")) {
            AppSettings.putBoolean("sp.and.ref", true);
        }

        // Both values are trimmed before they are saved or reported. A null or empty value is left
        // as it is.
        if (!TextUtils.isEmpty(bid)) {
            bid = bid.trim();
        }
        if (!TextUtils.isEmpty(channelCode)) {
            channelCode = channelCode.trim();
        }

        AppSettings.getPreferences().putString("sp.tf.bid", bid, true);
        AppSettings.getPreferences().putString("sp.variable.channel.code", channelCode, true);

        // Clip path. The pixel id comes from the clip. On first install, while the channel has not
        // been rewritten, the clip's channel code, share code and campaign are applied and
        // uploaded. mCampaign is set whatever the install state.
        if (clipInfo != null) {
            AppState.pixelId = clipInfo.getPixelId();
            if (AppSettings.isFirstInstall()) {
                if (!AppSettings.getPreferences().getBoolean("sp.change.channel", false)) {
                    Logger.debug("CHIDTEST-执行修改渠道号流程");
                    // sp.change.channel becomes true only when a non-empty code is applied. With
                    // an empty code the flag stays false, yet the share code and campaign below
                    // are still saved.
                    if (!TextUtils.isEmpty(clipInfo.getChannelCode())) {
                        AppSettings.setChannelCode(clipInfo.getChannelCode());
                        if (AppState.commonParams == null) {
                            AppState.commonParams = AppState.createCommonParams();
                        }
                        AppState.commonParams.put("channelCode", clipInfo.getChannelCode());
                        AppSettings.getPreferences().putBoolean("sp.change.channel", true, true);
                    }

                    AppSettings.getPreferences().putString("sp.track.str", clipInfo.getShareCode(), true);

                    String camp = clipInfo.getCampaign();
                    AppSettings.putString("sp.clip.cam", camp);
                    SensorsHelper.getInstance();
                    JSONObject superPropertiesJson = SensorsHelper.superProperties;
                    if (superPropertiesJson != null) {
                        try {
                            superPropertiesJson.put("campaign", camp);
                            SensorsDataAPI.sharedInstance().registerSuperProperties(superPropertiesJson);
                            Logger.info("SensorLog_pub json=" + superPropertiesJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    uploadChannelInfo(clipInfo);
                }
            }


            String camp = clipInfo.getCampaign();
            AppSettings.putString("sp.clip.cam.va", camp);

            SensorsHelper.getInstance();
            JSONObject superPropertiesJson = SensorsHelper.superProperties;
            if (superPropertiesJson != null) {
                try {
                    superPropertiesJson.put("mCampaign", camp);
                    SensorsDataAPI.sharedInstance().registerSuperProperties(superPropertiesJson);
                    Logger.info("SensorLog_pub json=" + superPropertiesJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            AppState.pixelId = pixelId;
            if (AppSettings.isFirstInstall()) {

                if (!AppSettings.getPreferences().getBoolean("sp.change.channel", false)) { //如果没有拿到过本地配置的渠道号，就修改
                    // 距安装时间不足30分钟（或无法计算）时才修改渠道号
                    long diff = 0L;
                    try {
                        String time = AppSettings.getPreferences().getString("sp.app.install.time.stamp", "");
                        if (!TextUtils.isEmpty(time)) {
                            String in = AppSettings.getPreferences().getString("sp.app.install.time.stamp", "");
                            long ins = Long.parseLong(in);
                            long elapsed = System.currentTimeMillis() - ins;
                            if (ins != 0) {
                                diff = elapsed;
                            }
                        }

                    } catch (Exception e) {
                        Logger.debug(e.getMessage());
                    }

                    if (diff < (30 * 60 * 1000)) {
                        Logger.debug("CHIDTEST-执行修改渠道号流程");
                        if (!TextUtils.isEmpty(channelCode)) {
                            AppSettings.setChannelCode(channelCode);
                            if (AppState.commonParams == null) {
                                AppState.commonParams = AppState.createCommonParams();
                            }
                            AppState.commonParams.put("channelCode", channelCode);
                            AppSettings.getPreferences().putBoolean("sp.change.channel", true, true);
                        }

                        AppSettings.getPreferences().putString("sp.track.str", shareCode, true);

                        // A minimal ClipInfo carries only channel and share code, so the upload
                        // sends empty values for the other fields.
                        ClipInfo channelClip = new ClipInfo();
                        channelClip.setChannelCode(channelCode);
                        channelClip.setShareCode(shareCode);
                        uploadChannelInfo(channelClip);
                    } else {
                        Logger.debug("CHIDTEST-不执行修改渠道号流程");
                    }

                    // The first-install campaign is saved only while the channel has not been
                    // rewritten, even when the 30-minute window has passed.
                    if (!TextUtils.isEmpty(cmp)) {
                        AppSettings.putString("sp.clip.cam", cmp);
                        SensorsHelper.getInstance();
                        JSONObject superPropertiesJson = SensorsHelper.superProperties;
                        if (superPropertiesJson != null) {
                            try {
                                superPropertiesJson.put("campaign", cmp);
                                SensorsDataAPI.sharedInstance().registerSuperProperties(superPropertiesJson);
                                Logger.info("SensorLog_pub json=" + superPropertiesJson.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            // mCampaign is updated on any applied launch with a non-empty campaign, not only on
            // first install.
            if (!TextUtils.isEmpty(cmp)) {
                AppSettings.putString("sp.clip.cam.va", cmp);
                //设置mcampaign
                SensorsHelper.getInstance();
                JSONObject superPropertiesJson = SensorsHelper.superProperties;
                if (superPropertiesJson != null) {
                    try {
                        superPropertiesJson.put("mCampaign", cmp);
                        SensorsDataAPI.sharedInstance().registerSuperProperties(superPropertiesJson);
                        Logger.info("SensorLog_pub json=" + superPropertiesJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (AppState.commonParams == null) {
            AppState.commonParams = AppState.createCommonParams();
        }
        // These two keys are written on every applied launch, even when bid or channel code is
        // null.
        AppState.commonParams.put("variableChannelCode", channelCode);
        AppState.commonParams.put("variableBid", bid);

        long newTime = System.currentTimeMillis();
        // Milliseconds since AppState.startTime, as text; a start time of 1000 with now at 4500
        // gives "3500".
        String timeDef = "" + (newTime - AppState.startTime);

        SensorsHelper.getInstance();
        JSONObject superPropertiesJson = SensorsHelper.superProperties;
        if (superPropertiesJson != null) {
            try {
                superPropertiesJson.put("item_id_channel_source", AppSettings.getPreferences().getString("sp.tf.bid", ""));
                String savedChannelCode = AppSettings.getString("sp.channel.code");
                // When no channel code is saved, "NY0000001" is passed to SensorsHelper.initOrNe
                // instead.
                superPropertiesJson.put("chid", SensorsHelper.initOrNe(TextUtils.isEmpty(savedChannelCode) ? "NY0000001" : savedChannelCode));
                superPropertiesJson.put("mchid", AppSettings.getPreferences().getString("sp.variable.channel.code", ""));
                SensorsDataAPI.sharedInstance().registerSuperProperties(superPropertiesJson);
                Logger.info("SensorLog_  pub json= " + superPropertiesJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        NRLogger.getInstance().reportHwdbs(bid, "1", paramType, timeDef, deeplink);

        SensorsHelper sensorsHelper = SensorsHelper.getInstance();
        JSONObject hwdbsJson = new JSONObject();
        try {
            hwdbsJson.put("bid", bid);
            hwdbsJson.put("type", "1");
            hwdbsJson.put("paramType", paramType);
            hwdbsJson.put("pixelId", AppState.pixelId);
            hwdbsJson.put("deeplink", deeplink);
            // Only paramType "15" adds the is_ct and actual_timestamp fields.
            if (TextUtils.equals(paramType, "15")) {
                hwdbsJson.put("is_ct", AppState.isCt);
                hwdbsJson.put("actual_timestamp", AppState.actualTimestamp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sensorsHelper.trackEvent("hwdbs", hwdbsJson);


        // With no user id yet, the launch data is parked in pendingBundle so it can be used once a
        // user id exists.
        if (TextUtils.isEmpty(AppSettings.getString("sp.user.id"))) { //如果没有获取
            pendingBundle = new Bundle();
            pendingBundle.putString("bid", bid);
            pendingBundle.putString("paramType", paramType);
            pendingBundle.putString("deeplink", deeplink);
            pendingBundle.putString("timeDef", timeDef);
        }
    }

    /**
     * 调用系统剪切板
     */
    public final void getClipData(Context context) {
        // Reads the clipboard through ClipboardParser and, if it yields clip info, dispatches it
        // with paramType "4". Any exception is caught and logged.
        try {
            if (context == null) {
                return;
            }
            Logger.debug("[NY-SDK] step: getClipData");
            ClipInfo clipInfo = ClipboardParser.readClipboardInfo(context);
            if (clipInfo != null) {
                String clipInfoString = GsonUtils.createGson().toJson(clipInfo);
                dispatchClip(clipInfoString, clipInfo.toString(), "4");
            }
        } catch (Exception e) {
            Logger.info("Exception: getClipData");
        }
    }

    private boolean checkSchema(String dp) {
        if (TextUtils.isEmpty(dp)) {
            return false;
        }
        // A plain prefix test: the value must start with this.scheme.
        return dp.startsWith(scheme);
    }

    /**
     * Needs only a matching scheme and a bid. An empty channelCode still dispatches, campaignInfo
     * is not touched, and the query's cid is kept. It dispatches with paramType "1".
     */
    public final void handleReceivedUri(Uri uri, String cam) {
        if (uri == null) {
            return;
        }
        Logger.debug("[NY-SDK] step: checkAdjust");
        Logger.warn("adjust launchReceivedDeeplink::  " + uri.toString());
        String scheme = uri.getScheme();
        if (scheme != null && scheme.startsWith(this.scheme)) {
            try {
                String bid = uri.getQueryParameter("bid");
                String cid = uri.getQueryParameter("cid");
                String channelCode = uri.getQueryParameter("channelCode");
                String token = uri.getQueryParameter("token");
                String shareCode = uri.getQueryParameter("shareCode");
                String mCode = uri.getQueryParameter("mCode");
                String actCode = uri.getQueryParameter("actCode");
                if (TextUtils.isEmpty(bid)) {
                    return;
                }

                dispatchAttribution(channelCode, bid, cid, token, "1", shareCode, mCode, actCode, uri.toString(), cam);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public final void handleCampaign(String campaign) {
        if (TextUtils.isEmpty(campaign)) {
            return;
        }
        if (Logger.debugEnabled) {
            Logger.debug("adjust campaign::  " + campaign);
        }
        // Splits like handleDpCampaign but dispatches with paramType "3"; a campaign with fewer
        // than 4 "_" parts is ignored.
        if (campaign.startsWith("nyg")) {
            String[] parts = campaign.split("_");
            if (parts.length < 4) {
                return;
            }
            if (Logger.debugEnabled) {
                Logger.debug("adjust  onAttributionChangedResult:: ".concat(campaign));
            }
            dispatchAttribution(parts[1], parts[2], "0", parts[3], "3", "", "", "", campaign, campaign);
        }
    }

    public final void processCampaignMap(String paramType, HashMap<String, Object> map) {
        if (map == null) {
            return;
        }
        // Same selection as handleCampaignMap, but for the "nyg" prefix. It needs at least 4 parts
        // and passes on the caller's paramType.
        String campaignGroupName = (String) map.get("campaign_group_name");
        String campaignName =
                (campaignGroupName == null || TextUtils.isEmpty(campaignGroupName) || !campaignGroupName.startsWith("nyg")) ?
                        (String) map.get("campaign_name") : campaignGroupName;
        if (campaignName != null && !TextUtils.isEmpty(campaignName) && campaignName.startsWith("nyg")) {
            String[] parts = campaignName.split("_");
            if (parts.length < 4) {
                return;
            }
            dispatchAttribution(parts[1], parts[2], "0", parts[3], paramType, "", "", "", campaignName, campaignName);
        }
    }


    /**
     * Packs the fields into an Intent under the keys handleLaunchIntent reads; clickHandle is
     * stored as "mCode". "cam" is added only for a deeplink starting with "nyg". reportDeeplink
     * runs after handleLaunchIntent, even when that call was ignored because attribution was
     * already applied.
     */
    public final void dispatchAttribution(String channelCode, String bid, String cid, String token,
                                     String paramType, String shareCode, String clickHandle, String actCode, String deeplink, String cam) {
        Intent intent = new Intent();
        intent.putExtra("channelCode", channelCode);
        intent.putExtra("bid", bid);
        intent.putExtra("cid", cid);
        intent.putExtra("token", token);
        intent.putExtra("paramType", paramType);
        intent.putExtra("shareCode", shareCode);
        intent.putExtra("mCode", clickHandle);
        intent.putExtra("actCode", actCode);
        intent.putExtra("deeplink", deeplink);
        if (!TextUtils.isEmpty(deeplink)) {
            if (deeplink.startsWith("nyg")) {
                intent.putExtra("cam", cam);
            }
        }
        handleLaunchIntent(intent);

        NRLogger.getInstance().reportDeeplink(deeplink, paramType);
    }

    public final void dispatchClip(String clipInfo, String deeplink, String paramType) {
        Logger.debug("CLIP:clipInfo=" + clipInfo);
        Intent intent = new Intent();
        // Only the clip JSON, paramType and deeplink go in; handleLaunchIntent takes bid and
        // channel code from the decoded clip.
        intent.putExtra("clipInfo", clipInfo);
        intent.putExtra("paramType", paramType);
        intent.putExtra("deeplink", deeplink);
        handleLaunchIntent(intent);
        NRLogger.getInstance().reportDeeplink(deeplink, paramType);
    }

    /**
     * Skipped after first install, after a successful bind, or once sp.need.upload.chid is false.
     * With no user id, the clip is parked in pendingClipInfo and the flag kept true. Otherwise its
     * fields are posted, and UploadChannelCallback's success flips both flags, so the upload
     * happens at most once. A null clip with a user id sends nothing.
     */
    public final void uploadChannelInfo(ClipInfo clipInfo) {
        if (!AppSettings.isFirstInstall()) {
            return;
        }

        if (AppSettings.getPreferences().getBoolean("channel.code.bind", false)) {
            return;
        }
        if (!AppSettings.getPreferences().getBoolean("sp.need.upload.chid", true)) {
            return;//chid更新过,不再覆盖上传
        }
        if (TextUtils.isEmpty(AppSettings.getString("sp.user.id"))) {
            pendingClipInfo = clipInfo;
            AppSettings.getPreferences().putBoolean("sp.need.upload.chid", true, true);
        } else {
            if (clipInfo == null) {
                return;
            }
            JSONObject object = new JSONObject();
            try {
                object.put("channelCode", clipInfo.getChannelCode());
                object.put("shareCode", clipInfo.getShareCode());
                object.put("fbp", clipInfo.getFbp());
                object.put("fbc", clipInfo.getFbc());
                object.put("fbUrl", clipInfo.getUrl());
                object.put("campaign", clipInfo.getCampaign());
                object.put("ua", clipInfo.getUa());
                object.put("ip", clipInfo.getIp());
                object.put("gclid", clipInfo.getGclid());
                object.put("pixelId", clipInfo.getPixelId());
                object.put("media", clipInfo.getMedia());
                HttpRequester requester = new HttpRequester().withPath("hwycclient/user/channel/update")
                        .withJsonBody(object.toString());
                requester.headers = AppState.getHeaders();
                requester.buildRequest().execute(new UploadChannelCallback());

            } catch (JSONException e) {

            }

        }

    }

    /**
     * Returns null when no key is set. Decrypts AES-GCM with a 128-bit tag, which the JCE expects
     * appended to the end of the cipher text. The key must be 32, 48 or 64 hex characters (16, 24
     * or 32 bytes). A wrong key size, a tag mismatch or any other GeneralSecurityException is
     * logged and gives null.
     */
    public static String decryptAes(AttributeHelper helper, String cipherTextHex, String ivHex) {
        if (TextUtils.isEmpty(helper.keyHex)) {
            return null;
        }
        byte[] key = hexToBytes(helper.keyHex);
        byte[] cipherText = hexToBytes(cipherTextHex);
        byte[] iv = hexToBytes(ivHex);

        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, gcmParameterSpec);
            byte[] plainText = cipher.doFinal(cipherText);
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            Logger.debug("GeneralSecurityException:: " + e.getMessage());
        }
        return null;
    }

    /**
     * 解析 utm_content
     *
     * @param content content
     */
    public static String parseUtmContent(String content) {
        // Empty input gives "", but input without a utm_content pair gives null.
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        HashMap<String, String> map = new HashMap<>();
        // Splits on "&" and URL-decodes each name and value; "utm_source=x&utm_content=a%20b"
        // yields "a b". A pair with no "=" makes substring throw, so it is logged and skipped.
        // With repeated names, the last one wins.
        for (String param : content.split("&")) {
            String name;
            String value;
            int index = param.indexOf("=");
            try {
                name = URLDecoder.decode(param.substring(0, index), "UTF-8");
                value = URLDecoder.decode(param.substring(index + 1), "UTF-8");
                map.put(name, value);
            } catch (Exception e) {
                Logger.info("Exception::: " + e.getMessage());
            }

        }
        return map.get("utm_content");
    }

}
