/*
 * Drives rewarded and interstitial ads through the admodule preload helpers. init registers the ad
 * listeners and preloads the default unit ids that setDefaultUnitId stored. requestAdConfig sends
 * the two default prices once, and onStrategyReceived keeps the server strategy and passes its
 * unit lists to loadAdUnits. Replies to reportAdValue go to onStrategyChanged, which refreshes
 * those unit lists. The show methods check readiness on RewardedMob or InterstitialMob and play
 * through the helpers, and showRewardWithBidding picks whichever side pays more. Loading and
 * showing share the tracks beans, default id configs and canLoadInsertFlag, so ids and prices must
 * be set before init and requestAdConfig.
 */
package com.dortatro.ningyou.uitls;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.nr.admodule.core.InterstitialMob;
import com.nr.admodule.core.RewardedMob;
import com.nr.admodule.core.ads.AdPositionUtil;
import com.nr.admodule.core.ads.AdUnitVo;
import com.nr.admodule.core.ads.GsonUtils;
import com.nr.admodule.core.ads.MaxAdUtils;
import com.nr.admodule.core.ads.PreloadRewardAdHelper;
import com.nr.admodule.core.ads.TracksBean;
import com.nr.admodule.core.ads.UnitAdMsg;
import com.nr.admodule.utils.AdLog;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.ads.NYAdType;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.module.NYNativeUtils;
import com.solbeno.goodnovel.max.PreloadMaxInterHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdModuleUtils {
    /**
     * Single shared instance, created lazily by getInstance. buildAdUnitVo reads it directly, so
     * getInstance must have run before any unit list is built.
     */
    public static AdModuleUtils instance;
    

    // 广告策略请求状态
    public int strategyState = -1; // -1: 未请求, 0: 请求中, 1: 已返回
    // 默认广告id的单价，未设置时为 -1
    public double rewardPrice = -1;
    /**
     * requestAdConfig does nothing until both rewardPrice and insertPrice are zero or above.
     */
    public double insertPrice = -1;
    /**
     * Tracking data passed with reward loads and shows. loadAdUnits replaces it for each type 0
     * entry, and sets it to null when that entry has no adMatchConfig.
     */
    public TracksBean rewardTracksBean;
    public TracksBean insertTracksBean;

    // 默认广告id配置
    public AdvertiseIdConfig rewardIdConfig;
    /**
     * Only maxAdId is filled, by setDefaultUnitId. showInsertWithCallback dereferences it, so the
     * Insert default id must be set before an interstitial is shown.
     */
    public AdvertiseIdConfig insertIdConfig;
    // 服务端下发的广告策略
    public ResAdvertiseConfig resAdvertiseConfig;
    /**
     * Keeps init from running twice, and makes onActivityPause, onActivityResume and reportAdValue
     * do nothing until init has run.
     */
    public boolean initialized;
    // 是否同意插屏广告（false 不能加载插屏广告）
    public boolean canLoadInsertFlag;

    public static AdModuleUtils getInstance() {
        if (instance == null) {
            instance = new AdModuleUtils();
        }
        return instance;
    }

    public boolean canLoadInsert() {
        return canLoadInsertFlag;
    }

    public void init() {
        // initialized turns true before any setup step. If a later step throws, later init calls
        // still return here and setup is not retried.
        if (initialized) {
            return;
        }

        // 标记为已初始化，防止重复执行
        initialized = true;

        NYLogHelper.printI("初始化广告模块");
        // Both preload helpers get this context cast to Activity, so NYAppConfig must hold an
        // Activity at this point or the cast throws.
        Context context = NYAppConfig.getContext();

        // 设置预加载广告的Activity
        PreloadRewardAdHelper.Companion.getInstance().setActivity((Activity) context);
        PreloadMaxInterHelper.Companion.getInstance().setActivity((Activity) context);
        // Admodule logging is verbose on test devices and in debug builds.
        AdLog.setDebug(NYDataAPI.isTestDevice || NYDataAPI.isDebug);
        // 设置激励广告回调监听器
        // 设置插屏广告回调监听器
        RewardedMob.getInstance().setCustomMaxAdListener(new RewardedAdLogger(this));
        // Reward events go to RewardedAdLogger and interstitial events go to AdModuleListener;
        // both get this instance.
        InterstitialMob.getInstance().setCustomMaxAdListener(new AdModuleListener(this));
        // 预加载默认广告
        preloadDefaultAd();
    }

    /**
     * Pauses the polling loops of both preload helpers while the app is in the background; before
     * init it does nothing.
     */
    public void onActivityPause() {
        if (!initialized) {
            return;
        }
        NYLogHelper.printI("置于后台，关闭轮询流程");
        PreloadRewardAdHelper.Companion.getInstance().setRecycleRunningPause();
        PreloadMaxInterHelper.Companion.getInstance().setRecycleRunningPause();
    }

    public void onActivityResume() {
        if (!initialized) {
            return;
        }
        NYLogHelper.printI("回到前台，重启轮询流程");
        PreloadRewardAdHelper.Companion.getInstance().setRecycleRunning();
        PreloadMaxInterHelper.Companion.getInstance().setRecycleRunning();
    }

    // 使用默认id预加载广告
    public void preloadDefaultAd() {
        // Each type loads only if setDefaultUnitId gave it an id. The tracks data is built with
        // position "0" from the current tracks bean, which stays null until loadAdUnits has set
        // it.
        NYLogHelper.printI("admodule 使用默认广告id");

        // 加载插屏广告
        HashMap<String, Object> insertTracksData = AdPositionUtil.getTracksData("0", insertTracksBean);
        if (insertIdConfig != null) {
            MaxAdUtils.loadCacheInterstitialAd(NYAppConfig.getActivity(), insertIdConfig.maxAdId, "",
                    "", "", insertTracksData, null);
            NYLogHelper.printI("admodule 使用默认广告id" + insertIdConfig.maxAdId);
        }

        // 加载激励广告
        HashMap<String, Object> rewardTracksData = AdPositionUtil.getTracksData("0", rewardTracksBean);
        if (rewardIdConfig != null) {
            MaxAdUtils.loadCacheRewardedAd(NYAppConfig.getActivity(), rewardIdConfig.maxAdId, "", "", "", rewardTracksData, "", 0, 0, null);
            NYLogHelper.printI("admodule 使用默认广告id" + rewardIdConfig.maxAdId);
        }
    }

    /**
     * Posts one ad revenue event to the server. adType is 0 for Reward, 1 for Insert, 2 for Banner
     * and 3 for Native, and is left out for any other type.
     */
    public void reportAdValue(NYAdType adType, double value) {
        NYLogHelper.printI("reportAdValue");
        if (!initialized) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("sdkUid", NYAppConfig.getThirdUid());
            params.put("sdkType", "xy");
            if (adType == NYAdType.Reward) {
                params.put("adType", 0);
            } else if (adType == NYAdType.Insert) {
                params.put("adType", 1);
            } else if (adType == NYAdType.Banner) {
                params.put("adType", 2);
            } else if (adType == NYAdType.Native) {
                params.put("adType", 3);
            }
            // Revenue is sent scaled by 1000, so a value of 0.0025 goes out as 2.5.
            params.put("value", value * 1000);
            params.put("gameId", NYAppConfig.getGameId());
            params.put("gameUid", NYAppConfig.getUserId());
            params.put("deviceType", "android");
            params.put("deviceId", NYAppConfig.getDeviceId());
            params.put("afId", AppsFlyerLib.getInstance().getAppsFlyerUID(NYAppConfig.getContext()));
            params.put("agentCode", 1);
            params.put("pname", NYAppConfig.getContext().getPackageName());

            // The token comes from the stored user info and is empty when no user info is set.
            String token;
            if (NYAppConfig.getNRUserInfo() != null) {
                token = NYAppConfig.getNRUserInfo().optString("token");
            } else {
                token = "";
            }
            params.put("authorization", token);
            params.put("androidId", NYAppConfig.getAndroidId());
            params.put("appVersion", NYUtils.getAppVersionName());
            params.put("channelCode", NYAppConfig.channelCode);
            params.put("language", NYNativeUtils.getLanguage());

            params.put("currentLanguage", NYNativeUtils.getLanguage());

            // The reply goes to onStrategyChanged, so reporting a value can refresh the loaded ad
            // units. Any exception while building the request is only logged.
            NYHttpClient.DoRequest("ReqReportAdValue", params, this::onStrategyChanged);
        } catch (Exception e) {
            NYLogHelper.printI("reportAdValue 333" + e.getMessage());
        }
    }

    // 激励插屏广告是否取得加载权限
    public void setCanLoadInsert(boolean canLoad) {
        this.canLoadInsertFlag = canLoad;
        if (canLoad) {
            // 加载多组广告id
            if (resAdvertiseConfig != null) {
                loadAdUnits(resAdvertiseConfig.adUnitConfigs, true);
            }
        }
    }

    /**
     * Only the first id per type is kept. Later calls for the same type, and calls for any other
     * type, change nothing.
     */
    public void setDefaultUnitId(NYAdType adType, String unitId) {
        NYLogHelper.printInfo("admodule tryset default id " + adType + unitId);
        // 设置默认的广告id
        if (adType == NYAdType.Reward) {
            if (rewardIdConfig != null) {
                return;
            }
            rewardIdConfig = new AdvertiseIdConfig();
            rewardIdConfig.maxAdId = unitId;
            NYLogHelper.printInfo("admodule set default id " + adType + unitId);
        } else if (adType == NYAdType.Insert) {
            if (insertIdConfig != null) {
                return;
            }
            insertIdConfig = new AdvertiseIdConfig();
            insertIdConfig.maxAdId = unitId;
            NYLogHelper.printInfo("admodule set default id " + adType + unitId);
        }
    }

    // 展示插屏
    public void showInsert(String from, NYADCallback nyadCallback) {
        showInsertWithCallback(from, nyadCallback, false);
    }

    /**
     * Calling this grants interstitial permission first, which can refresh all unit lists. If
     * InterstitialMob has no ready ad, the callback gets "1" and nothing plays.
     * isRewardFromCompare is true only when called from showRewardWithBidding, and it is passed on
     * to InterAdListener.
     */
    public final void showInsertWithCallback(String from, NYADCallback nyadCallback, boolean isRewardFromCompare) {
        if (!canLoadInsertFlag) {
            setCanLoadInsert(true);
        }
        if (!InterstitialMob.getInstance().isAdReady()) {
            nyadCallback.OnResult("1");
            return;
        }

        HashMap<String, Object> tracksData = AdPositionUtil.getTracksData("0", insertTracksBean);
        PreloadMaxInterHelper.Companion.getInstance().showRewardAd(NYAppConfig.getActivity(), insertIdConfig.maxAdId, from, true,
                from, "", tracksData, "", "", new InterAdListener(this, isRewardFromCompare, nyadCallback, from), false);
    }

    /**
     * Plays a rewarded ad with rewardIdConfig's id through the reward preload helper. When
     * RewardedMob has no ready ad, the callback gets "1" at once.
     */
    public void showReward(String from, NYADCallback nyadCallback) {
        if (!RewardedMob.getInstance().isAdReady()) {
            nyadCallback.OnResult("1");
            return;
        }
        HashMap<String, Object> tracksData = AdPositionUtil.getTracksData("0", rewardTracksBean);
        PreloadRewardAdHelper.Companion.getInstance().showRewardAd(NYAppConfig.getActivity(), rewardIdConfig.maxAdId, from, true,
                from, "", tracksData, "", "", new RewardAdListener(this, nyadCallback, from), false);
    }

    /**
     * 伪竞价入口：比较激励广告与插屏广告的收益，播放收益高的一方
     * 若插屏胜出 → 用插屏广告作为激励播放 (InterstitialMob)
     * 否则 → 播放激励广告 (RewardedMob)
     * 都不可用时返回 LOADING
     */
    public void showRewardWithBidding(String from, NYADCallback nyadCallback) {
        NYLogHelper.printI("Ad Bidding 开始比价流程, from=" + from);

        // 不允许加载插屏时降级为普通激励
        if (!canLoadInsertFlag) {
            NYLogHelper.printI("Ad Bidding: canLoadInsertAd=false, 降级到普通模式");
            showReward(from, nyadCallback);
            return;
        }

        // 比较激励与插屏的收益
        MaxAdUtils.AdBidResult bidResult = MaxAdUtils.compareRewardVsInsert();

        // winnerType below zero means neither ad is ready, 1 means the interstitial pays more, and
        // any other value plays the rewarded ad.
        if (bidResult.winnerType < 0) {
            NYLogHelper.printI("Ad Bidding: 无可用广告，返回 LOADING");
            nyadCallback.OnResult("1");
        } else if (bidResult.winnerType == 1) {
            // 插屏广告收益较高，上报比价后用插屏作为激励播放
            NYLogHelper.printI("Ad Bidding: 选择插屏广告作为激励播放 (revenue=" + bidResult.winRevenue + ")");
            // The bid log gets reward revenue 0 when rewardAdId is "none"; otherwise it gets the
            // revenue RewardedMob reports for that id, next to the winning interstitial revenue.
            NYAnalyticsManager.logNyBid(
                    bidResult.rewardAdId.equals("none") ? 0 : RewardedMob.getInstance().getRevenue(bidResult.rewardAdId),
                    bidResult.winRevenue
            );
            NYLogHelper.printI("Ad Bidding showInsertAsReward: 开始播放插屏广告作为激励");
            showInsertWithCallback(from, nyadCallback, true);
        } else {
            // 激励广告收益较高，播放激励
            NYLogHelper.printI("Ad Bidding: 选择激励广告播放 (revenue=" + bidResult.winRevenue + ")");
            showReward(from, nyadCallback);
        }
    }

    /**
     * Starts the request at most once. The state moves to 0 before sending, and only an exception
     * thrown here puts it back to -1, so a later call can try again.
     */
    public final void requestAdConfig() {
        // 检查是否已请求或已返回，避免重复请求
        if (strategyState >= 0) {
            return;
        }
        // 两个默认单价都已设置后再发起请求
        if (rewardPrice < 0 || insertPrice < 0) {
            return;
        }
        strategyState = 0;
        try {
            JSONObject userData = NYAppConfig.getNRUserInfo();
            // deviceId stays "-1" when there is no user info. User info that lacks pubParams or
            // deviceId throws a RuntimeException; the outer catch takes it and resets the state.
            String deviceID = "-1";

            if (userData != null) {
                try {
                    deviceID = userData.getJSONObject("pubParams").getString("deviceId");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
            JSONObject params = new JSONObject();
            // gameId must be numeric; otherwise parseInt throws and the outer catch resets
            // strategyState to -1.
            params.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            params.put("gameUid", NYAppConfig.getUserId());
            params.put("deviceType", "android");
            params.put("deviceId", deviceID);

            // 上报默认单价（乘以1000）
            params.put("defaultIdRewardPrice", rewardPrice * 1000);
            // Both prices go out scaled by 1000; for example, 0.012 becomes 12.0.
            params.put("defaultIdIntePrice", insertPrice * 1000);

            // 请求广告配置
            NYHttpClient.DoRequest("ReqAdvertiseConfig", params, this::onStrategyReceived);
        } catch (Exception e) {
            strategyState = -1;
            NYLogHelper.printE(e.getMessage());
        }
    }

    // 获取到广告策略
    public final void onStrategyReceived(String res) {
        // The state becomes 1 before parsing. A reply that fails to parse still ends the flow, and
        // requestAdConfig will not ask again.
        strategyState = 1;
        try {
            NYLogHelper.printI("admodule Strategy:" + res);
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.has("data")) {
                // 解析json格式
                resAdvertiseConfig = GsonUtils.fromJson(jsonObject.getString("data"), ResAdvertiseConfig.class);
                // The parsed strategy is kept for setCanLoadInsert, and its units load in
                // first-load mode.
                if (resAdvertiseConfig != null) {
                    // 加载多组广告id
                    loadAdUnits(resAdvertiseConfig.adUnitConfigs, false);
                }
            }
        } catch (Exception e) {
            NYLogHelper.printE(e.getMessage());
        }
    }

    // 广告策略变更通知 回调
    public final void onStrategyChanged(String res) {
        // Unlike onStrategyReceived, this loads the new unit lists in refresh mode and leaves
        // resAdvertiseConfig unchanged, so a later setCanLoadInsert(true) reloads the first
        // strategy.
        try {
            NYLogHelper.printI("admodule Strategy Change:" + res);
            JSONObject jsonObject = new JSONObject(res);
            if (jsonObject.has("data")) {
                // 解析json格式
                ResAdvertiseConfig body = GsonUtils.fromJson(jsonObject.getString("data"), ResAdvertiseConfig.class);
                if (body != null && body.adUnitConfigs != null) {
                    // 加载多组广告id
                    loadAdUnits(body.adUnitConfigs, true);
                }
            }
        } catch (Exception e) {
            NYLogHelper.printE(e.getMessage());
        }
    }

    /**
     * Null input is ignored. Each entry's match info becomes a TracksBean stored on the instance
     * before buildAdUnitVo runs, because buildAdUnitVo reads the bean back from the instance.
     * Swapping these steps would attach the previous entry's bean.
     */
    public final void loadAdUnits(AdvertiseUnitIdConfig[] unitConfigs, boolean refresh) {
        if (unitConfigs == null) {
            return;
        }

        for (AdvertiseUnitIdConfig adUnitConfig : unitConfigs) {
            TracksBean bean = null;
            if (adUnitConfig.adMatchConfig != null) {
                bean = new TracksBean();
                TracksBean.MatchBean matchBean = new TracksBean.MatchBean();
                matchBean.setConfId(adUnitConfig.adMatchConfig.configId);
                matchBean.setUserSetId(adUnitConfig.adMatchConfig.userSetId);
                matchBean.setUserSetName(adUnitConfig.adMatchConfig.userSetName);
                matchBean.setGroupId(adUnitConfig.adMatchConfig.groupId);
                matchBean.setGroupName(adUnitConfig.adMatchConfig.groupName);
                matchBean.setResourceId(adUnitConfig.adMatchConfig.resourceId);
                matchBean.setResourceName(adUnitConfig.adMatchConfig.resourceName);
                bean.setMatch(matchBean);
            }
            // 激励
            if (adUnitConfig.adType == 0) {
                // Type 0 entries load whenever they are reached. Type 1 entries load only while
                // canLoadInsertFlag is true, and other types are skipped.
                rewardTracksBean = bean;
                AdUnitVo valueAdUnitVO = buildAdUnitVo(adUnitConfig);
                // In refresh mode the helper updates its running unit list; otherwise the helper
                // starts its first preload.
                if (refresh) {
                    PreloadRewardAdHelper.Companion.getInstance().refreshAdUnitVo(valueAdUnitVO);
                } else {
                    PreloadRewardAdHelper.Companion.getInstance().firstPreloadAd(valueAdUnitVO);
                }
            } else if (adUnitConfig.adType == 1 && canLoadInsertFlag) {
                insertTracksBean = bean;
                AdUnitVo valueAdUnitVO = buildAdUnitVo(adUnitConfig);
                if (refresh) {
                    PreloadMaxInterHelper.Companion.getInstance().refreshAdUnitVo(valueAdUnitVO);
                } else {
                    PreloadMaxInterHelper.Companion.getInstance().firstPreloadAd(valueAdUnitVO);
                }
                // 再次预加载插屏广告
                PreloadMaxInterHelper.Companion.getInstance().firstPreloadAd(valueAdUnitVO);

            }

        }
    }

    /**
     * Each unit message keeps its array index as its order and carries the tracks bean of its
     * type. adConfig must be non-null, and a null adSortList is replaced by an empty list written
     * back to the config.
     */
    public static AdUnitVo buildAdUnitVo(AdvertiseUnitIdConfig adUnitConfig) {
        ArrayList<UnitAdMsg> adUnitMsgs = new ArrayList<>();

        TracksBean tracksBean = null;
        if (adUnitConfig.adType == 0) {
            tracksBean = instance.rewardTracksBean;
        } else if (adUnitConfig.adType == 1) {
            tracksBean = instance.insertTracksBean;
        }

        for (int i = 0; i < adUnitConfig.adConfig.length; i++) {
            AdUnitConfig adConfig = adUnitConfig.adConfig[i];
            UnitAdMsg unitAdMsg = new UnitAdMsg(adConfig.unitId, adConfig.sentinelNum, i, tracksBean);
            adUnitMsgs.add(unitAdMsg);
        }

        if (adUnitConfig.adSortList == null) {
            NYLogHelper.printI("adUnitConfig.adSortList null");
            adUnitConfig.adSortList = new ArrayList<>();
        }

        // Integer division turns sentinelSeconds into whole minutes; for example, 150 becomes 2
        // and 59 becomes 0. useSort is passed as 1 or 0.
        return new AdUnitVo(adUnitConfig.sentinelSeconds / 60, adUnitConfig.backgroundLoopCount, adUnitConfig.reqGapMs, adUnitConfig.loopGapSeconds, adUnitConfig.useSort ? 1 : 0, adUnitConfig.adSortList, adUnitMsgs);
    }


}
