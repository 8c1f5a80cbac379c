/*
 * Coordinates ad setup and display for the game: it binds unit ids from a JSON strategy string,
 * applies privacy consent before starting the mediation SDK, and routes reward, interstitial,
 * banner and native requests to their handlers. Startup depends on flags: init runs only once
 * UMPManager's checkOver is set and umpType is non-negative, and loadAdUnits does nothing until
 * started is true. The reqMaxAdConfig response feeds umpType through setUmpType, which retries
 * init. The reqGameAdConfig response feeds the bidding switch and the reward-follow interval
 * through applyGameAdConfig. After each reward ad, a counter kept across calls decides whether to
 * show an extra interstitial.
 */
package com.dortatro.ningyou.manager;

import android.app.Activity;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.nr.admodule.core.InterstitialMob;
import com.nr.admodule.core.MaxApi;
import com.nr.admodule.core.RewardedMob;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.R;
import com.dortatro.ningyou.ads.NYAdType;
import com.dortatro.ningyou.ads.NYBannerAds;
import com.dortatro.ningyou.ads.NYNativeAds;
import com.dortatro.ningyou.ads.UMPManager;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.uitls.AdModuleUtils;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYHttpClient;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NYAdManager {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static NYAdManager instance;

    public static NYAdManager getInstance() {
        if (instance == null) {
            instance = new NYAdManager();
        }
        return instance;
    }


    public boolean started;
    /**
     * JSON array text of objects with "type" and "unit" keys, stored by startAds and parsed by
     * loadAdUnits.
     */
    public String unitConfig;
    /**
     * Set as soon as init passes its checks, so the SDK setup in init runs at most once and
     * checkInit can skip it afterwards.
     */
    public boolean initialized;

    public NYBannerAds bannerAds = null;
    public NYNativeAds nativeAds = null;

    public boolean biddingEnabled = false;

    /**
     * -1 means no consent type has arrived yet, and init refuses to run while it is negative; a
     * value of 1 makes init report no user consent, and checkInit falls back to 2.
     */
    public int umpType = -1;

    /**
     * Number of successful reward views between follow-up interstitials; zero or less turns the
     * feature off.
     */
    public int rewardFollowInsertInterval = 0;

    /**
     * Running count of successful rewards toward the interval; it is reset only when the
     * interstitial is shown, so it keeps climbing past the interval while the ad is not ready.
     */
    public int rewardFollowInsertCount = 0;

    /**
     * Placement tag passed to showInsert for the follow-up interstitial, so callers can recognise
     * it with isExtraFollowInsertFrom.
     */
    private static final String EXTRA_FOLLOW_FROM = "reward_follow_insert";

    public static boolean isExtraFollowInsertFrom(String from) {
        return from != null && from.equals(EXTRA_FOLLOW_FROM);
    }

    /**
     * Each entry is an object with "key" and "value" strings; a malformed entry is logged and
     * skipped without stopping the loop. Example: value " TRUE " trims to "TRUE" and enables
     * bidding, while "0" or "yes" disables it.
     */
    public final void applyGameAdConfig(JSONArray configs) {
        if (configs == null) {
            return;
        }
        for (int i = 0; i < configs.length(); i++) {
            try {
                JSONObject item = configs.getJSONObject(i);
                String key = item.optString("key", "");
                String value = item.optString("value", "");
                if (key.isEmpty()) {
                    continue;
                }
                if ("enableAdBidding".equals(key)) {
                    String v = value == null ? "" : value.trim();
                    boolean enable = "1".equals(v) || "true".equalsIgnoreCase(v);
                    setEnableAdBidding(enable);
                } else if ("rewardFollowInsertInterval".equals(key)) {
                    try {
                        // A non-numeric interval is logged and leaves the previous setting
                        // unchanged.
                        int interval = Integer.parseInt(value.trim());
                        setRewardFollowInsertInterval(interval);
                    } catch (NumberFormatException ne) {
                        NYLogHelper.printE("GameAdConfig 非法 interval: " + value);
                    }
                } else {
                    NYLogHelper.printI("GameAdConfig 未知 key: " + key);
                }
            } catch (Exception e) {
                NYLogHelper.printE("applyGameAdConfig item " + e.getMessage());
            }
        }
    }

    /**
     * Only a result of "0" counts. Example with interval 3: the first two successes raise the
     * count to 1 and 2 and return; the third reaches 3 and shows the interstitial if it is ready,
     * resetting to 0, otherwise the count stays 3 and the next success tries again at 4.
     */
    public final void tryRewardFollowInsert(String rewardResult) {
        if (!"0".equals(rewardResult)) {
            return;
        }
        // This check comes before the increment, so rewards seen while inserts are not allowed do
        // not advance the count.
        if (!AdModuleUtils.getInstance().canLoadInsert()) {
            NYLogHelper.printI("激励后插屏: canLoadInsertAd=false，跳过");
            return;
        }
        int interval = rewardFollowInsertInterval;
        if (interval <= 0) {
            return;
        }
        rewardFollowInsertCount++;
        if (rewardFollowInsertCount < interval) {
            NYLogHelper.printI("激励后插屏: 计数=" + rewardFollowInsertCount + "/" + rewardFollowInsertInterval + "，未到触发点");
            return;
        }
        if (!InterstitialMob.getInstance().isAdReady()) {
            NYLogHelper.printI("激励后插屏: 插屏未就绪，保留计数跳过 (count=" + rewardFollowInsertCount + ")");
            return;
        }
        NYLogHelper.printI("激励后插屏: 触发展示 from=" + EXTRA_FOLLOW_FROM + ", count=" + rewardFollowInsertCount);
        // Reset before showing, so an exception from showInsert still starts a new cycle.
        rewardFollowInsertCount = 0;
        try {
            AdModuleUtils.getInstance().showInsert(EXTRA_FOLLOW_FROM, ret ->
                    NYLogHelper.printI("激励后插屏: 展示结束 ret=" + ret));
        } catch (Exception e) {
            NYLogHelper.printE("激励后插屏: 展示异常，已跳过 " + e.getMessage());
        }
    }

    /**
     * Calling init right after storing the type lets a late server answer start the SDK once the
     * consent check has finished.
     */
    public void setUmpType(int type) {
        umpType = type;
        init();
    }
    public void setEnableAdBidding(boolean enable) {
        biddingEnabled = enable;
        NYLogHelper.printI("Ad Bidding 开关已" + (enable ? "开启" : "关闭"));
    }

    public void setRewardFollowInsertInterval(int interval) {
        rewardFollowInsertInterval = interval;
        NYLogHelper.printI("激励后插屏间隔已设置为: " + interval + (interval <= 0 ? " (关闭)" : ""));
    }

    /**
     * Only strategyConfig is used; units are bound now if started is already true, otherwise
     * loadAdUnits returns without binding anything.
     */
    public void startAds(String isOversea, String strategyConfig, boolean enableCache) {
        unitConfig = strategyConfig;
        loadAdUnits();
    }

    //解析批量广告id
    public final void loadAdUnits(){
        // A null config or started being false returns before SDK init; an empty string skips both
        // parsing and the AdModuleUtils init.
        if (unitConfig == null || !started) {
            return;
        }
        if (unitConfig != null && !unitConfig.isEmpty()) {
            try {
                // A bad entry aborts the rest of the array, since the catch is outside the loop,
                // but the SDK init below still runs with whatever units were already bound.
                JSONArray jsonArray = new JSONArray(unitConfig);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String id = jsonObject.getString("unit");
                    bindAdUnit(jsonObject.getString("type"), id);
                }
            } catch (Exception e) {
                NYLogHelper.printE("loadAdUnits " + e.getMessage());
            }
            //解析批量广告id后SDK初始化
            AdModuleUtils.getInstance().init();
        }
    }

    /**
     * Reward and interstitial ids become default unit ids in AdModuleUtils, while banner and
     * native ids each create a new handler that replaces any earlier one; the type strings come
     * from NYAdType.getTypeStr with codes 1 to 4.
     */
    public final void bindAdUnit(String type, String id){
        if(type.equals(NYAdType.getTypeStr(1))) {
            AdModuleUtils.getInstance().setDefaultUnitId(NYAdType.Reward, id);
        } else if(type.equals(NYAdType.getTypeStr(2))){
            bannerAds = new NYBannerAds(id);
        } else if(type.equals(NYAdType.getTypeStr(3))){
            AdModuleUtils.getInstance().setDefaultUnitId(NYAdType.Insert, id);
        } else if(type.equals(NYAdType.getTypeStr(4))){
            nativeAds = new NYNativeAds(id);
        } else {
            NYLogHelper.printI("未知广告类型");
        }
    }

    //激励广告
    public boolean isRewardReady() {
        return RewardedMob.getInstance().isAdReady();
    }
    /**
     * checkInit first starts the SDK with default consent if nothing has yet. The callback is
     * wrapped so the game hears the result before tryRewardFollowInsert runs, and the follow-up
     * logic applies in both bidding and normal mode.
     */
    public void showReward(String placement, NYADCallback callback) {
        checkInit();
        NYADCallback wrapped = ret -> {
            if (callback != null) callback.OnResult(ret);
            tryRewardFollowInsert(ret);
        };
        if (biddingEnabled) {
            NYLogHelper.printI("showReward: 使用比价模式, from=" + placement);
            AdModuleUtils.getInstance().showRewardWithBidding(placement, wrapped);
        } else {
            NYLogHelper.printI("showReward: 使用普通模式, from=" + placement);
            AdModuleUtils.getInstance().showReward(placement, wrapped);
        }
    }
    //插屏广告
    public boolean isInsertReady() {
        return InterstitialMob.getInstance().isAdReady();
    }
    public void showInsert(String placement, NYADCallback callback) {
        checkInit();
        AdModuleUtils.getInstance().showInsert(placement, callback);
    }
    /**
     * Sends the revenue as an extra_inter event with ad_rev in its JSON payload; failures are only
     * logged.
     */
    public void reportExtraInter(double adRev) {
        try {
            JSONObject data = new JSONObject();
            data.put("ad_rev", adRev);
            NYAnalyticsManager
                    .sendEvent_new("extra_inter", data.toString(), NYAnalyticsManager.reportType_Sensors);
            NYLogHelper.printI("extra_inter 打点 ad_rev=" + adRev);
        } catch (Exception e) {
            NYLogHelper.printE("extra_inter 打点失败 " + e.getMessage());
        }
    }
    //横幅广告
    public void showBanner(String placement, String position) {
        // Banner and native calls do nothing until bindAdUnit has created their handler.
        if(bannerAds == null){
            return;
        }

        bannerAds.showBanner(placement, position);
    }

    public void hideBanner() {
        if(bannerAds == null){
            return;
        }
        bannerAds.hideBanner();
    }

    public boolean isNativeAdReady() {
        if(nativeAds == null) {
            return false;
        }
        return nativeAds.isNativeAdReady();
    }

    public void showNativeAd(String placement, String rect, NYADCallback callback){
        if(nativeAds == null) {
            // With no native unit bound, the callback gets "3" at once.
            callback.OnResult("3");
            return;
        }
        nativeAds.showNative(placement, rect, callback);
    }

    public void hideNativeAd() {
        if(nativeAds == null) {
            return;
        }
        nativeAds.hideNative();
    }

    /**
     * Covers ads requested before consent and server config arrive: it marks the consent check
     * finished and defaults umpType to 2, which init treats as consent whenever ads can be
     * requested, then starts the SDK.
     */
    public void checkInit() {
        if (!initialized) {
            //若未进行UMP授权，则走默认逻辑
            if (!UMPManager.getInstance().checkOver) {
                UMPManager.getInstance().checkOver = true;
            }
            if (umpType < 0) {
                umpType = 2;
            }
            init();
        }
    }

    public void init() {
        // initialized is set before any other work, so a repeated call cannot start the SDK twice.
        // Consent is false whenever UMPManager says ads cannot be requested, and otherwise false
        // only for umpType 1; umpType 0 or 2 with requestable ads gives true.
        if (!initialized && UMPManager.getInstance().checkOver && umpType >= 0) {
            initialized = true;
            boolean hasUserConsent;
            if (!UMPManager.getInstance().canRequestAds()) {
                hasUserConsent = false;
            } else {
                hasUserConsent = umpType != 1;
            }
            AppLovinPrivacySettings.setHasUserConsent(hasUserConsent);
            NYLogHelper.printI("AppLovinSdk setHasUserConsent  " + hasUserConsent);

            MaxApi.getInstance().setAppKey(NYAppConfig.getContext().getApplicationContext().getString(R.string.applovin_SDK_Key));
            // The context held by NYAppConfig is cast to Activity, so it must be an Activity when
            // init runs; NYAdInitListener receives this manager.
            MaxApi.getInstance().init(((Activity) NYAppConfig.getContext()), new NYAdInitListener(this));
        }
    }

    /**
     * Any failure building the body, such as a non-numeric game id, is logged and no request is
     * sent, so umpType stays unset.
     */
    public void reqMaxAdConfig() {
        try {
            JSONObject body = new JSONObject();
            body.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            body.put("gameUid", NYAppConfig.getUserId());
            body.put("deviceType", "android");
            NYHttpClient.DoRequest("ReqMaxAdConfig", body, this::onMaxAdConfigResponse);
        } catch (Exception e) {
            NYLogHelper.printE(e.getMessage());
        }
    }

    /**
     * The "data" field is JSON text parsed a second time. If umpType is absent it defaults to 0;
     * if present, an adcp event reports status umpType + 1, e.g. 2 for type 1. A missing "data" or
     * any parse error also ends in setUmpType(0), so init is attempted for every response.
     */
    public final void onMaxAdConfigResponse(String res) {
        try {
            NYLogHelper.printI("resMaxAdConfig Strategy:" + res);
            JSONObject json = new JSONObject(res);
            if (json.has("data")) {
                JSONObject data = new JSONObject(json.getString("data"));
                int umpType = 0;
                if (data.has("umpType")) {
                    umpType = data.getInt("umpType");
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("status", umpType + 1);
                    NYDataAPI.getInstance().sendEvent("adcp", resultJson.toString(), NYAnalyticsManager.reportType_Sensors);
                }

                setUmpType(umpType);
                return;
            }
        } catch (Exception e) {
            NYLogHelper.printE("resMaxAdConfig " + e.getMessage());
        }
        setUmpType(0);
    }

    public void reqGameAdConfig() {
        try {
            JSONObject body = new JSONObject();
            body.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            body.put("version", NYUtils.getAppVersionName());
            body.put("deviceType", "android");
            body.put("gameUid", NYAppConfig.getUserId());
            NYHttpClient.DoRequest("ReqGameAdConfig", body, this::onGameAdConfigResponse);
        } catch (Exception e) {
            NYLogHelper.printE("reqGameAdConfig " + e.getMessage());
        }
    }

    /**
     * Here "data" may arrive as an object or as JSON text, and both are accepted. Missing data or
     * configs leaves current settings unchanged, and nothing here triggers init.
     */
    public final void onGameAdConfigResponse(String res) {
        try {
            NYLogHelper.printI("resGameAdConfig:" + res);
            JSONObject json = new JSONObject(res);
            if (!json.has("data")) {
                return;
            }
            Object dataObj = json.get("data");
            JSONObject data = dataObj instanceof JSONObject
                    ? (JSONObject) dataObj
                    : new JSONObject(String.valueOf(dataObj));
            if (!data.has("configs")) {
                return;
            }
            JSONArray configs = data.getJSONArray("configs");
            applyGameAdConfig(configs);
        } catch (Exception e) {
            NYLogHelper.printE("resGameAdConfig " + e.getMessage());
        }
    }
}
