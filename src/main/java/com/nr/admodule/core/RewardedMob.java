/*
 * Wraps AppLovin MAX rewarded ads in one process-wide object that preloads, caches and shows ads
 * keyed by ad unit id. loadAdCache stores a loaded ad in a static cache, and playAdVideo either
 * shows a ready cached ad or loads one that shows itself once loaded. When the SDK is not yet
 * initialized, both go through initAdMod, which loads only after MaxApi reports init done.
 * createRewardedAd attaches revenue and lifecycle callbacks that update per-id loading, playing
 * and revenue maps and forward each event to the per-id MainAdsListener and then to an optional
 * custom listener. Fields such as locationShow, useCache, mPlacement and mCustomData are shared by
 * every ad id, so the latest call's values apply to callbacks of all ads.
 */
package com.nr.admodule.core;

import android.app.Activity;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.nr.admodule.utils.AdLog;
import com.nr.admodule.utils.MainAdsListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RewardedMob {

    private String TAG = "RewardedMob muccc  ";
    /**
     * Lazily created singleton returned by getInstance.
     */
    private static RewardedMob rewardedMob;
    /**
     * Static cache holding at most one MaxRewardedAd per ad unit id; filled by addCacheAd on a
     * preload and emptied for an id when that ad is hidden.
     */
    private static Map<String, MaxRewardedAd> cacheMap = new HashMap<>();
    /**
     * Held weakly so the activity can be collected; read only through getActivity, which also
     * treats a destroyed activity as absent.
     */
    private WeakReference<Activity> activityWeakReference;
    /**
     * Set by playAdVideo; when true, onAdHidden starts a preload for the same id right after the
     * ad closes.
     */
    private boolean needLoadNext;
    /**
     * Listener per ad id. Entries are dropped after a preload succeeds, after a load fails, or
     * after a close that does not reload.
     */
    private final ArrayMap<String, MainAdsListener> mainAdsListenerMap = new ArrayMap<>();
    private boolean isInit;
    /**
     * Location of the latest load or play call; the revenue callback reports this, not the
     * location the ad was created with.
     */
    private String locationShow;
    /**
     * Single flag for all ids: true only when playAdVideo showed an already cached ad, and
     * reported with most events.
     */
    private boolean useCache;
    /**
     * Per-id playing state, set true on display or cached show and false on hide or display
     * failure.
     */
    private final ArrayMap<String, Boolean> mAdIsPlaying = new ArrayMap<>();
    /**
     * Raw revenue recorded per id when an ad loads and removed when its revenue is paid; read by
     * getRevenue and getHighestValueAd.
     */
    private final static Map<String, Double> revenueMap = new HashMap<>();

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, the inner
     * one stops two threads that both saw null from each creating one.
     */
    public static RewardedMob getInstance() {
        if (rewardedMob == null) {
            synchronized (RewardedMob.class) {
                if (rewardedMob == null) {
                    rewardedMob = new RewardedMob();
                }

            }
        }
        return rewardedMob;
    }

    /**
     * Placement and custom data passed to showAd, including the show that happens later inside
     * onAdLoaded.
     */
    private String mPlacement, mCustomData;
    /**
     * Gates the automatic show on load; destroy and destroyWeb clear it and playAdVideo sets it
     * again.
     */
    private boolean mCanOpen = true;
    /**
     * Per-id loading flag, set true by logRequest and false when a load succeeds or fails.
     */
    private final ArrayMap<String, Boolean> mAdIsLoadingMap = new ArrayMap<>();

    /**
     * Optional extra listener that receives each SDK event after the internal handling has run.
     */
    private MaxRewardedAdListener customMaxRewardedAdListener;

    /**
     * Replaces any earlier custom listener; passing null stops forwarding.
     */
    public void setCustomMaxAdListener(MaxRewardedAdListener listener) {
        customMaxRewardedAdListener = listener;
    }

    public void setShowAdOpen(boolean open) {
        mCanOpen = open;
    }

    /**
     * Loads only inside the MaxApi init callback, and does nothing if the activity is gone or
     * destroyed by then.
     */
    private void initAdMod(Activity activity, String adId, String location, boolean isPlay) {
        MaxApi.getInstance().init(activity, () -> {
            if (getActivity() == null) {
                return;
            }

            MaxRewardedAd rewardedAd = createRewardedAd(adId, location, isPlay);
            rewardedAd.loadAd();
            logRequest(isPlay ? 1 : 0, adId, location);
        });
    }

    /**
     * Builds callbacks that capture adId, location and isShow, so the same SDK events are treated
     * as either a preload or a load-then-show depending on which caller created them.
     */
    private MaxRewardedAd createRewardedAd(String adId, String location, boolean isShow) {
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adId);
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                String networkName = null, unitId = null, precision = "";
                double rev = 0.0D;
                if (ad != null) {
                    networkName = ad.getNetworkName();
                    unitId = ad.getAdUnitId();
                    precision = ad.getRevenuePrecision();
                    // Scales revenue by 1000 and keeps two decimals, e.g. 0.0123456 gives 12345.6
                    // after scaling by 100000, rounds to 12346, then divides to 123.46.
                    rev = Math.round(ad.getRevenue() * 100000)/100.0;
                }

                if (TextUtils.isEmpty(precision)) {
                    precision = "";
                }

                MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
                if (mainAdsListener != null) {
                    // !isShow tells the listener whether this was a preload.
                    mainAdsListener.onAdRevenuePaid(!isShow, networkName, unitId, adId, locationShow, rev, precision, ad);
                }
                // Clearing the load-time value makes getRevenue return 0 for this id afterwards,
                // so a paid ad no longer wins in getHighestValueAd.
                revenueMap.remove(adId);
                if(AdLog.isDebuggable()){
                    Log.e(TAG, "onAdRevenuePaid  adId =" + adId +"  rev = " + rev);
                }
            }
        });

        rewardedAd.setListener(new MaxRewardedAdListener() {

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                if (AdLog.isDebuggable()) {
                    AdLog.d(TAG + "onRewardedVideoCompleted adId = " + adId);
                }

                // adPlaySuccess is reported on close and reset on the next load; hasShowRewardAd
                // is never reset in this class once set.
                adPlaySuccess = true;
                hasShowRewardAd = true;
                double rev = 0.0D, rev_ = 0.0D;
                String networkName = null, unitId = null;

                if (ad != null) {
                    rev_ = ad.getRevenue();
                    networkName = ad.getNetworkName();
                    unitId = ad.getAdUnitId();
                    // rev uses the same scaling as the revenue callback, while rev_ passes the raw
                    // SDK value alongside it.
                    rev = Math.round(rev_ * 100000)/100.0;
                }
                MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
                if (mainAdsListener != null)
                    mainAdsListener.earnedReward(useCache, networkName, unitId, adId, rev, rev_);

                if (customMaxRewardedAdListener != null) {
                    customMaxRewardedAdListener.onUserRewarded(ad,reward);
                }
            }


            @Override
            public void onAdLoaded(MaxAd ad) {
                // Uses ad without a null check, unlike the lines below that guard it.
                revenueMap.put(adId, ad.getRevenue());
                if (AdLog.isDebuggable()) {
                    AdLog.d(TAG + "onAdLoaded adId = " + adId + " revenue = " + ad.getRevenue());
                }
                adPlaySuccess = false;
                // When isShow is true but mCanOpen was cleared, the ad falls through to the cache
                // instead of being shown.
                if (isShow && mCanOpen) {
                    if (rewardedAd.isReady()) {
                        rewardedAd.showAd(mPlacement, mCustomData);
                    }
                } else {
                    addCacheAd(rewardedAd, adId);
                }
                String networkName = null, unitId = null;
                if (ad != null) {
                    networkName = ad.getNetworkName();
                    unitId = ad.getAdUnitId();
                }
                MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
                if (mainAdsListener != null) {
                    mainAdsListener.loadSuccess(!isShow, networkName, unitId, adId, location);
                    // Preload listeners are dropped once loaded; show listeners stay registered to
                    // receive display, reward and close events.
                    if(!isShow){
                        mainAdsListenerMap.remove(adId);
                    }
                }
                mAdIsLoadingMap.put(adId, false);

                if (customMaxRewardedAdListener != null) {
                    customMaxRewardedAdListener.onAdLoaded(ad);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (AdLog.isDebuggable()) {
                    AdLog.d(TAG + "onAdDisplayed adId = " + adId);
                }

                setAdIsPlaying(adId, true);
                String networkName = null, unitId = null;
                if (ad != null) {
                    networkName = ad.getNetworkName();
                    unitId = ad.getAdUnitId();
                }

                MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
                // Unlike the other callbacks, the open event is skipped when the SDK passes a null
                // ad.
                if (mainAdsListener != null && ad != null) {
                    mainAdsListener.rewardedAdOpened(useCache, networkName, unitId, adId);
                }

                if (customMaxRewardedAdListener != null) {
                    customMaxRewardedAdListener.onAdDisplayed(ad);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (AdLog.isDebuggable()) {
                    AdLog.d(TAG + "onAdHidden adId = " + adId);
                }
                setAdIsPlaying(adId, false);
                String networkName = null, unitId = null;
                if (ad != null) {
                    networkName = ad.getNetworkName();
                    unitId = ad.getAdUnitId();
                }

                MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
                if (mainAdsListener != null) {
                    mainAdsListener.rewardedAdClosed(useCache, adPlaySuccess, networkName, unitId, adId);
                }

                // Removing the shown ad means the next playAdVideo for this id must load fresh
                // unless a preload refills the cache.
                if (cacheMap != null && cacheMap.containsValue(rewardedAd)) {
                    cacheMap.remove(adId);
                }

                // The reload is created as a preload (isShow false) with the original location, so
                // it lands in the cache rather than showing.
                if (needLoadNext && getActivity() != null) {
                    MaxRewardedAd rewardedAd = createRewardedAd(adId, location, false);
                    rewardedAd.loadAd();
                    logRequest(0, adId, location);
                } else {
                    mainAdsListenerMap.remove(adId);
                }

                if (customMaxRewardedAdListener != null) {
                    customMaxRewardedAdListener.onAdHidden(ad);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (AdLog.isDebuggable()) {
                    AdLog.d(TAG + "onAdClicked adId = " + adId);
                }
                String networkName = null, unitId = null;
                if (ad != null) {
                    networkName = ad.getNetworkName();
                    unitId = ad.getAdUnitId();
                }

                MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
                if (mainAdsListener != null) {
                    mainAdsListener.clickAd(useCache, networkName, unitId, adId);
                }

                if (customMaxRewardedAdListener != null) {
                    customMaxRewardedAdListener.onAdClicked(ad);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (AdLog.isDebuggable()) {
                    AdLog.d(TAG + "onAdLoadFailed adId = " + adId + " maxError = " + maxError.getMessage());
                }

                // A null error is reported with code 0.
                int errorCode = maxError != null ? maxError.getCode() : 0;

                MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
                if (mainAdsListener != null) {
                    mainAdsListener.loadErrorWithCode(useCache, errorCode, adId);
                    // Dropping the listener means later events for this id reach only the custom
                    // listener until a new call registers one.
                    mainAdsListenerMap.remove(adId);
                }
                mAdIsLoadingMap.put(adId, false);

                if (customMaxRewardedAdListener != null) {
                    customMaxRewardedAdListener.onAdLoadFailed(adUnitId, maxError);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                if (AdLog.isDebuggable()) {
                    AdLog.d(TAG + "onAdDisplayFailed adId = " + adId);
                }
                setAdIsPlaying(adId, false);
                String networkName = null, unitId = null;
                if (ad != null) {
                    networkName = ad.getNetworkName();
                    unitId = ad.getAdUnitId();
                }
                int error = maxError != null ? maxError.getCode() : 0;
                MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
                if (mainAdsListener != null) {
                    mainAdsListener.failToShow(useCache, error, networkName, unitId, adId);
                }

                if (customMaxRewardedAdListener != null) {
                    customMaxRewardedAdListener.onAdDisplayFailed(ad, maxError);
                }
            }
        });

        return rewardedAd;
    }

    /**
     * 统计请求
     */
    private void logRequest(int type, String adId, String location) {
        // Type is 1 for a load that will show and 0 for a preload; the loading flag is set even
        // when no listener is registered.
        MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
        mAdIsLoadingMap.put(adId, true);
        if (mainAdsListener != null) {
            mainAdsListener.requestAd(type, adId, location);
        }
    }

    /**
     * Preloads an ad into the cache. If a ready ad is already cached nothing is loaded, but the
     * listener, locationShow and mCustomData are still replaced; mPlacement is left as it was.
     */
    public void loadAdCache(Activity activity, String adId, String location, String placement, String customData, MainAdsListener listener) {
        if (TextUtils.isEmpty(adId)) {
            if(AdLog.isDebuggable()){
                AdLog.e(TAG + "loadAdCache adId is null");
            }
            return;
        }
        activityWeakReference = new WeakReference<>(activity);
        this.locationShow = location;
        mCustomData = customData;
        mainAdsListenerMap.put(adId, listener);
        MaxRewardedAd cacheAd = getCacheAd(adId);

        if (isCacheReady(cacheAd)) {
            if(AdLog.isDebuggable()){
                AdLog.e(TAG + "loadAdCache::: has cache adId = " + adId);
            }
        } else {
            if(AdLog.isDebuggable()){
                AdLog.e(TAG + "loadAdCache start adId = " + adId);
            }
            isInit = MaxApi.getInstance().checkIsInit();
            if (!isInit) {
                useCache = false;
                initAdMod(activity, adId, location, false);
            } else {
                useCache = false;
                MaxRewardedAd rewardedAd = createRewardedAd(adId, location, false);
                rewardedAd.loadAd();
                logRequest(0, adId, location);
            }
        }
    }


    /**
     * Shows a rewarded ad by one of three paths: initialize then load-and-show, show a ready
     * cached ad at once, or load a new ad that shows itself in onAdLoaded.
     */
    public void playAdVideo(Activity activity, String adId, String location, boolean needNext, String customPlacement, String customData, MainAdsListener listener) {

        if (TextUtils.isEmpty(adId)) {
            if(AdLog.isDebuggable()){
                AdLog.e(TAG + "loadAdCache adId空");
            }
            return;
        }
        // Re-enables showing on load in case destroy or destroyWeb turned it off earlier.
        setShowAdOpen(true);
        activityWeakReference = new WeakReference<>(activity);
        needLoadNext = needNext;
        locationShow = location;
        mPlacement = customPlacement;
        mCustomData = customData;
        mainAdsListenerMap.put(adId, listener);

        MaxRewardedAd cacheAd = getCacheAd(adId);
        isInit = MaxApi.getInstance().checkIsInit();
        if (!isInit) {
            if(AdLog.isDebuggable()){
                AdLog.d(TAG + "playAdVideo-尚未初始化，执行初始化并加载视频" + adId);
            }
            useCache = false;
            initAdMod(activity, adId, location, true);
        } else {
            if (isCacheReady(cacheAd)) {
                if(AdLog.isDebuggable()){
                    AdLog.d(TAG + "playAdVideo-已缓存视频，直接打开" + adId);
                }

                // Marked playing before the SDK's display callback arrives, so getAdIsPlaying is
                // true as soon as the show is requested.
                setAdIsPlaying(adId, true);
                useCache = true;
                cacheAd.showAd(customPlacement, customData);
            } else {
                if(AdLog.isDebuggable()){
                    AdLog.d(TAG + "playAdVideo-尚未缓存完毕，直接加载视频并打开" + adId);
                }
                useCache = false;
                MaxRewardedAd rewardedAd = createRewardedAd(adId, location, true);
                rewardedAd.loadAd();
                logRequest(1, adId, location);
            }
        }

    }

    private boolean isCacheReady(MaxRewardedAd rewardedAd) {
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * Keeps an existing ready ad and replaces it only when the slot is empty or its ad is no
     * longer ready.
     */
    private void addCacheAd(MaxRewardedAd rewardedAd, String adId) {
        if (cacheMap == null) {
            cacheMap = new HashMap<>();
        }
        MaxRewardedAd cacheAd = cacheMap.get(adId);
        if (!isCacheReady(cacheAd)) {//旧广告不可用时才替换
            cacheMap.put(adId, rewardedAd);
        }
    }

    /**
     * Returns null when nothing is cached for the id.
     */
    private MaxRewardedAd getCacheAd(String adId) {
        if (cacheMap == null) {
            return null;
        }
        return cacheMap.get(adId);
    }

    /**
     * @param adId 广告id
     * @return 检测 某个唯一id的广告是否有效
     */
    public boolean getAdCacheReady(String adId) {
        if (cacheMap == null) {
            return false;
        }
        MaxRewardedAd cacheAd = cacheMap.get(adId);
        if (cacheAd != null) {
            return cacheAd.isReady();
        }
        return false;
    }

    /**
     * True when any cached ad, under any id, is ready.
     */
    public boolean isAdReady() {
        for (Map.Entry<String, MaxRewardedAd> maxRewardedAdEntry : cacheMap.entrySet()) {
            MaxRewardedAd ad = maxRewardedAdEntry.getValue();
            if (ad != null && ad.isReady()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only stops the automatic show on load; ads and cached entries are left in place.
     */
    public void destroyWeb() {
        setShowAdOpen(false);
    }

    /**
     * Same effect as destroyWeb: clears the show-on-load gate only.
     */
    public void destroy() {
        setShowAdOpen(false);
    }

    /**
     * Records the state under any id, including ids that were never loaded.
     */
    public void setAdIsPlaying(String adId, boolean isPlaying) {
        mAdIsPlaying.put(adId, isPlaying);
    }

    /**
     * Unknown ids read as not playing.
     */
    public boolean getAdIsPlaying(String adId) {
        Boolean playing = mAdIsPlaying.get(adId);
        if (playing == null) {
            return false;
        }
        return playing;
    }

    /**
     * Returns the raw load-time revenue, or 0 when the id never loaded or its revenue was already
     * paid.
     */
    public double getRevenue(String adId) {
        Double aDouble = revenueMap.get(adId);
        if (aDouble != null) {
            return aDouble;
        }
        return 0D;
    }

    /**
     * Returns the first id flagged as loading and clears that flag as a side effect, or an empty
     * string when none is loading; which id comes first follows the map's iteration order.
     */
    public String hasAdIsLoading() {
        for (String key : mAdIsLoadingMap.keySet()) {
            Boolean value = mAdIsLoadingMap.get(key);
            if (value == Boolean.TRUE) {
                mAdIsLoadingMap.put(key, false);
                return key;
            }
        }
        return "";
    }

    /**
     * Picks the ready cached ad with the largest load-time revenue. Starting max at -1 lets an ad
     * with revenue 0 still be chosen; with revenues 0.5 and 0.8 the 0.8 ad wins, and a tie keeps
     * the one seen first. Returns null if no cached ad is ready.
     */
    public MaxRewardedAd getHighestValueAd() {
        MaxRewardedAd maxRewardedAd = null;
        double max = -1;
        if (cacheMap != null) {
            for (Map.Entry<String, MaxRewardedAd> entry : cacheMap.entrySet()) {
                MaxRewardedAd ad = entry.getValue();
                if (ad != null && ad.isReady()) {
                    double revenue = getRevenue(entry.getKey());
                    if (revenue > max) {
                        maxRewardedAd = ad;
                        max = revenue;
                    }
                }
            }
        }
        return maxRewardedAd;
    }

    /**
     * Null when no activity was ever given, the weak reference was cleared, or the activity is
     * destroyed; load paths check this before loading.
     */
    private Activity getActivity() {
        if (activityWeakReference == null) {
            return null;
        }
        Activity activity = activityWeakReference.get();
        if (activity == null || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }


    /**
     * Whether the current ad granted its reward; reset on each load and reported on close.
     */
    private boolean adPlaySuccess;
    private boolean hasShowRewardAd = false;

    public boolean isHasShowRewardAd() {
        return hasShowRewardAd;
    }

    /**
     * Absent ids count as not loading.
     */
    public boolean getAdIsLoading(String adUnitId) {
        return Boolean.TRUE.equals(mAdIsLoadingMap.get(adUnitId));
    }

    /**
     * Clears the loading flag for the id without touching the cache or listeners.
     */
    public void putAdIsLoadingEnd(String adUnitId) {
        mAdIsLoadingMap.put(adUnitId, false);
    }

    /**
     * Destroys the SDK object for this id but leaves cacheMap and the per-id flag maps unchanged.
     */
    public void destroyAd(String adId) {
        MaxRewardedAd rewardedAd = MaxRewardedAd.getInstance(adId);
        rewardedAd.destroy();
    }
}
