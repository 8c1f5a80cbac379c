/*
 * Loads and shows AppLovin MAX interstitial ads per ad unit ID through one shared instance,
 * reporting each ad event to a per-ID MainAdsListener and to an optional extra MaxAdListener.
 * loadAdCache prepares an ad for later use, and playAdVideo shows a cached ready ad or loads one
 * and shows it once it arrives. Either path first initializes the SDK through MaxApi if needed.
 * createInterstitialAd builds each ad and wires its callbacks, which update shared per-ID maps for
 * loading state, reward eligibility and revenue, and move loaded ads into a static cache keyed by
 * ad unit ID.
 */
package com.nr.admodule.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.nr.admodule.utils.AdLog;
import com.nr.admodule.utils.MainAdsListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InterstitialMob {
    private String TAG = "muccc_ InterstitialMob   ";
    private MaxAdListener customMaxAdListener;
    /**
     * One listener per ad unit ID, replaced by each loadAdCache or playAdVideo call for that ID;
     * every callback and logRequest look it up here, so events for an ID without a listener are
     * not reported to one.
     */
    private final ArrayMap<String, MainAdsListener> mainAdsListenerMap = new ArrayMap<>();
    private String mWebAdId = "";
    private WeakReference<Activity> activityWeakReference;
    /**
     * Static, so cached ads outlive the instance's other state; holds at most one ad per ID, and
     * onAdHidden or clearData remove entries.
     */
    private static ArrayMap<String, MaxInterstitialAd> cacheMap = new ArrayMap<>();
    private final ArrayMap<String, Boolean> mAdIsPlaying = new ArrayMap<>();
    private final Handler mPlayingHandler = new Handler(Looper.getMainLooper());
    private final ArrayMap<String, Runnable> mPlayingTimers = new ArrayMap<>();
    private boolean mCanOpen = true; /// 是否允许自动打开广告
    private String locationShow;
    private String mPlacement;
    private String mCustomData;
    private boolean isInit;
    /**
     * Revenue of the last loaded ad per ID, as MAX reports it in onAdLoaded; read by getRevenue
     * and getHighestValueAd.
     */
    private static final Map<String, Double> revenueMap = new HashMap<>();
    /**
     * True from logRequest until onAdLoaded or onAdLoadFailed for that ID, or until hasAdIsLoading
     * or putAdIsLoadingEnd clear it.
     */
    private final Map<String, Boolean> mAdIsLoadingMap = new ArrayMap<>();
    /**
     * Reset to false at each load or play request and set true when MAX reports paid revenue;
     * onAdHidden reads it to decide whether earnedReward is sent.
     */
    private final Map<String, Boolean> mCanEarnedRewardMap = new ArrayMap<>();
    private static InterstitialMob interstitialMob;
    /**
     * One flag for all IDs, set by the latest loadAdCache or playAdVideo call, and passed to the
     * display, click, close and error callbacks.
     */
    private boolean useCache;

    /**
     * Created on first call; every caller shares this object and all its maps and flags.
     */
    public static InterstitialMob getInstance(){
        if (null == interstitialMob){
            synchronized (InterstitialMob.class){
                if (null == interstitialMob){
                    interstitialMob = new InterstitialMob();
                }
            }
        }
        return interstitialMob;
    }

    public void setCustomMaxAdListener(MaxAdListener maxAdListener){
        this.customMaxAdListener = maxAdListener;
    }

    /**
     * mCanOpen is a single flag shared by every ad unit; the adId argument does not select one, so
     * turning it off for one ID stops automatic showing for all.
     */
    public void setShowAdOpen(String adId, boolean open){
        mCanOpen = open;
    }

    public boolean getShowAdOpen(String adId){
        return mCanOpen;
    }

    public void setWebAdId(String adId){
        mWebAdId = adId;
    }

    /**
     * 初始化广告，并加载广告缓存
     * @param adId 广告单元ID
     */
    private void initAdMod(Activity activity, String adId, String locationKey, boolean playAd){
        // SDK initialization is asynchronous, so the load and its request log wait for the
        // callback.
        MaxApi.getInstance().init(activity, () -> {
            // If the activity from the latest request has been collected or destroyed by then, no
            // ad is created or loaded.
            if (null == getActivity()){
                return;
            }
            // 初始化完成后，直接准备广告
            createInterstitialAd(adId, locationKey, playAd).loadAd();
            logRequest((playAd)? 1 : 0, adId, locationKey);
        });
    }

    /**
     * playAd decides what onAdLoaded does: true shows the ad as soon as it is ready, false stores
     * it in cacheMap. The caller must still call loadAd on the returned object.
     */
    private MaxInterstitialAd createInterstitialAd(String adId, String locationKey, boolean playAd){
        MaxInterstitialAd myInterstitialAd = new MaxInterstitialAd(adId);
        myInterstitialAd.setRevenueListener(maxAd -> {
            // Revenue being paid is what makes the later close count as a rewarded view.
            mCanEarnedRewardMap.put(adId, true);
            String network = "";
            String unitId = "";
            double kiloRevenue = 0;
            String revenuePrecision = "";
            if (maxAd != null){
                network = maxAd.getNetworkName();
                unitId = maxAd.getAdUnitId();
                revenuePrecision = maxAd.getRevenuePrecision();
                // Scales revenue by 1000 and rounds to two decimals, e.g. 0.0012345 gives 123.45,
                // rounded to 123, then divided to 1.23.
                kiloRevenue = Math.round(maxAd.getRevenue() * 100000) / 100d;
            }
            if (TextUtils.isEmpty(revenuePrecision)){
                revenuePrecision = "";
            }
            if (AdLog.isDebuggable()){
                AdLog.d(TAG + "onAdRevenuePaid  adId = " + adId + "  kilo_revenue = " + maxAd.getRevenue());
            }
            if (maxAd == null){
                return;
            }
            MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
            if (mainAdsListener != null){
                mainAdsListener.onAdRevenuePaid(!playAd, network, unitId, adId, locationKey, kiloRevenue, revenuePrecision, maxAd);
            }
        });

        myInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                if (AdLog.isDebuggable()){
                    AdLog.d(TAG + "onAdLoaded  adId = " + adId + "  single_revenue = " + maxAd.getRevenue());
                }
                // Recorded before the listener is told, so getRevenue already returns it inside
                // loadSuccess.
                revenueMap.put(adId, maxAd.getRevenue());
                if (maxAd != null){
                    String network = maxAd.getNetworkName();
                    String unitId = maxAd.getAdUnitId();
                    if (AdLog.isDebuggable()){
                        AdLog.d(TAG + "onAdLoaded  " + maxAd.getAdUnitId());
                    }
                    MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
                    if (mainAdsListener != null){
                        // The first argument is true for cache loads and false for loads meant to
                        // play at once.
                        mainAdsListener.loadSuccess(!playAd, network, unitId, adId, locationKey);
                    }
                }
                // With playAd true and mCanOpen false, the else branch caches the ad instead of
                // showing it. With both true but the ad not ready, it is neither shown nor cached.
                if (playAd && mCanOpen){
                    if (myInterstitialAd.isReady()){
                        myInterstitialAd.showAd(mPlacement, mCustomData);
                    }
                }else {
                    addCacheAd(myInterstitialAd, adId);
                }
                // Cleared here and in onAdLoadFailed, ending the loading state that logRequest
                // set.
                mAdIsLoadingMap.put(adId, false);
                if (customMaxAdListener != null){
                    customMaxAdListener.onAdLoaded(maxAd);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                if (AdLog.isDebuggable()){
                    AdLog.d(TAG + "onAdDisplayed adId = " + adId);
                }
                if (maxAd != null){
                    String network = maxAd.getNetworkName();
                    String unitId = maxAd.getAdUnitId();
                    MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
                    if (mainAdsListener != null){
                        // Reports useCache as it stands now, which a later request for any ID may
                        // have changed since this ad was loaded.
                        mainAdsListener.rewardedAdOpened(useCache, network, unitId, adId);
                    }
                    if (customMaxAdListener != null){
                        customMaxAdListener.onAdDisplayed(maxAd);
                    }
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (AdLog.isDebuggable()){
                    AdLog.d(TAG + "onAdHidden adId = " + adId );
                }
                if (maxAd != null){
                    String networkName = maxAd.getNetworkName();
                    String unitId = maxAd.getAdUnitId();
                    MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
                    if (mainAdsListener != null){
                        boolean can = false;
                        // No entry counts as false, so without a revenue callback only
                        // rewardedAdClosed is sent, with false.
                        Boolean canR = mCanEarnedRewardMap.get(adId);
                        if (canR != null){
                            can = canR;
                        }
                        if (can){
                            double kiloRevenue = Math.round(maxAd.getRevenue() * 100000) / 100d;
                            mainAdsListener.earnedReward(useCache, networkName, unitId, adId, kiloRevenue, maxAd.getRevenue());
                        }
                        mainAdsListener.rewardedAdClosed(useCache, can, networkName, unitId, adId);
                    }
                    if (customMaxAdListener != null){
                        customMaxAdListener.onAdHidden(maxAd);
                    }
                }
                // The entry under adId is removed only when this ad object is one of the cached
                // values, so a played ad that was never cached leaves the cache alone.
                if (cacheMap != null && cacheMap.containsValue(myInterstitialAd)){
                    cacheMap.remove(adId);
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (AdLog.isDebuggable()){
                    AdLog.d(TAG + "onAdClicked  adId = " + adId);
                }
                if (maxAd != null){
                    String networkName = maxAd.getNetworkName();
                    String unitId = maxAd.getAdUnitId();
                    MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
                    if (mainAdsListener != null){
                        mainAdsListener.clickAd(useCache, networkName, unitId, adId);
                    }
                    if (customMaxAdListener != null){
                        customMaxAdListener.onAdClicked(maxAd);
                    }
                }
            }

            @Override
            public void onAdLoadFailed(String s,  MaxError maxError) {
                if (AdLog.isDebuggable()){
                    if (null != maxError){
                        AdLog.d(TAG + "onAdLoadFailed adId = " + adId + "  msg = " + maxError.getMessage());
                    }else {
                        AdLog.d(TAG + "onAdLoadFailed adId = " + adId);
                    }
                }
                // Zero is reported when MAX passes no error.
                int code = 0;
                if (maxError != null){
                    code = maxError.getCode();
                }
                MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
                if (mainAdsListener != null){
                    mainAdsListener.loadErrorWithCode(useCache, code, adId);
                }
                mAdIsLoadingMap.put(adId, false);
                if (customMaxAdListener != null){
                    customMaxAdListener.onAdLoadFailed(s, maxError);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                if (AdLog.isDebuggable()){
                    AdLog.d(TAG + "onAdDisplayFailed adId = " + adId);
                }
                int code = 0;
                if (maxError != null){
                    code = maxError.getCode();
                }
                if (maxAd != null){
                    String network = maxAd.getNetworkName();
                    String unitId = maxAd.getAdUnitId();
                    MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
                    if (mainAdsListener != null){
                        mainAdsListener.failToShow(useCache, code, network, unitId, adId);
                    }
                }
                if (customMaxAdListener != null){
                    customMaxAdListener.onAdDisplayFailed(maxAd, maxError);
                }
            }
        });
        return myInterstitialAd;
    }

    /**
     * Reuses locationShow from the latest loadAdCache or playAdVideo call and loads for caching,
     * without checking SDK initialization.
     */
    public void loadNextInterAd(String adId){
        createInterstitialAd(adId, locationShow, false).loadAd();
        logRequest(0, adId, locationShow);
    }

    public void loadAdCache(Activity activity, String adId, String locationKey, String placement, String customData, MainAdsListener mainAdsListener){
        if (TextUtils.isEmpty(adId)){
            if (AdLog.isDebuggable()){
                AdLog.e(TAG + "loadAdCache adId is null");
            }
            return;
        }
        // These fields are shared by all IDs; showAd in onAdLoaded reads mPlacement and
        // mCustomData when the load finishes, so it uses the values from the most recent call.
        activityWeakReference = new WeakReference<>(activity);
        locationShow = locationKey;
        mPlacement = placement;
        mCustomData = customData;
        mCanEarnedRewardMap.put(adId, false);
        mainAdsListenerMap.put(adId, mainAdsListener);

        // A ready cached ad ends the call before any load, so no request is logged for it.
        MaxInterstitialAd cachedAd = getCacheAd(adId);
        if (isCacheReady(cachedAd)){
            if (AdLog.isDebuggable()){
                AdLog.e(TAG + "loadAdCache::: has cache");
            }
            return;
        }
        if (AdLog.isDebuggable()){
            AdLog.e(TAG + "loadAdCache start");
        }
        useCache = false;
        // When the SDK is not yet initialized, the load runs from initAdMod's callback instead.
        isInit = MaxApi.getInstance().checkIsInit();
        if (!isInit){
            initAdMod(activity, adId, locationKey, false);
        }else {
            createInterstitialAd(adId, locationKey, false).loadAd();
            logRequest(0, adId, locationKey);
        }
    }

    public void playAdVideo(Activity activity, String adId, String locationKey, boolean needNext, String placement, String customData, MainAdsListener mainAdsListener){

        if (TextUtils.isEmpty(adId)){
            if (AdLog.isDebuggable()){
                AdLog.e(TAG + "loadAdCache adId空");
            }
            return;
        }
        mainAdsListenerMap.put(adId, mainAdsListener);
        setShowAdOpen(adId, true);
        activityWeakReference = new WeakReference<>(activity);
        locationShow = locationKey;
        mPlacement = placement;
        mCustomData = customData;
        mCanEarnedRewardMap.put(adId, false);
        // Three cases: no SDK yet, so initialize and load with playAd; a ready cached ad, shown at
        // once; otherwise a fresh load that shows itself in onAdLoaded.
        MaxInterstitialAd cachedAd = getCacheAd(adId);
        isInit = MaxApi.getInstance().checkIsInit();
        if (!isInit){
            if (AdLog.isDebuggable()){
                AdLog.d(TAG + "playAdVideo-尚未初始化，执行初始化并加载视频");
            }
            useCache = false;
            initAdMod(activity, adId, locationKey, true);
        }else if (isCacheReady(cachedAd)){
            if (AdLog.isDebuggable()){
                AdLog.d(TAG + "playAdVideo-已缓存视频，直接打开");
            }
            useCache = true;
            // The shown ad stays in cacheMap until onAdHidden removes it.
            cachedAd.showAd(mPlacement, mCustomData);
        }else {
            if (AdLog.isDebuggable()){
                AdLog.d(TAG + "playAdVideo-尚未缓存完毕，直接加载视频并打开");
            }
            useCache = false;
            createInterstitialAd(adId, locationKey, true).loadAd();
            logRequest(1, adId, locationKey);
        }
    }

    private boolean isCacheReady(MaxInterstitialAd maxInterstitialAd){
        return null != maxInterstitialAd && maxInterstitialAd.isReady();
    }

    private void addCacheAd(MaxInterstitialAd ad, String adId){
        if (cacheMap == null){
            cacheMap = new ArrayMap<>();
        }
        // A ready ad already cached for this ID is kept, and the new one is destroyed.
        boolean ready = isCacheReady(cacheMap.get(adId));
        if (!ready){
            cacheMap.put(adId, ad);
        } else {
            ad.destroy();
        }
    }

    private MaxInterstitialAd getCacheAd(String adId){
        return cacheMap == null ? null : cacheMap.get(adId);
    }

    /**
     * True when any cached ad for any ID is ready.
     */
    public boolean isAdReady(){
        for (String key : cacheMap.keySet()){
            MaxInterstitialAd maxInterstitialAd = cacheMap.get(key);
            if (maxInterstitialAd != null && maxInterstitialAd.isReady()){
                return true;
            }
        }
        return false;
    }

    /**
     * Type 1 marks a load that will show immediately and 0 a cache load; the ID is marked as
     * loading even when no listener is registered.
     */
    private void logRequest(int type, String adId, String location){
        MainAdsListener mainAdsListener = mainAdsListenerMap.get(adId);
        mAdIsLoadingMap.put(adId, true);
        if (mainAdsListener != null){
            mainAdsListener.requestAd(type, adId, location);
        }
        if (AdLog.isDebuggable()){
            AdLog.d(TAG + "logRequest  adId = " + adId);
        }
    }

    /**
     * Clears the shared mCanOpen flag only when a web ad ID has been set, so pending play loads
     * for any ID get cached instead of shown.
     */
    public void destroy(){
        if (!TextUtils.isEmpty(mWebAdId)){
            setShowAdOpen(mWebAdId, false);
        }
    }

    public void clearData(){
        if (cacheMap != null){
            cacheMap.clear();
        }
    }


    public boolean getAdCacheReady(String adId){
        if (cacheMap != null){
            MaxInterstitialAd maxInterstitialAd =cacheMap.get(adId);
            return (maxInterstitialAd != null && maxInterstitialAd.isReady());
        }
        return false;
    }

    public void setAdIsPlaying(String adId, boolean has){
        mAdIsPlaying.put(adId, has);
        if (has){
            // Clears the flag after 5000 ms on the main thread. A later true call drops the timer
            // of an earlier one, so the flag lasts 5000 ms from the latest.
            Runnable clear = () -> mAdIsPlaying.put(adId, false);
            mPlayingHandler.removeCallbacks(mPlayingTimers.put(adId, clear));
            mPlayingHandler.postDelayed(clear, 5000);
        }
    }

    public boolean getAdIsPlaying(String adId){
        Boolean has = mAdIsPlaying.get(adId);
        return has == null ? false : has;
    }

    /**
     * Returns null when no activity was stored, it has been collected, or it is destroyed.
     */
    private Activity getActivity(){
        WeakReference<Activity> weakReference = activityWeakReference;
        if (weakReference == null){
            return null;
        }
        Activity activity = weakReference.get();
        if (activity == null || activity.isDestroyed()){
            return null;
        }
        return activity;
    }

    /**
     * Returns the first ID still marked as loading and clears its mark, so each loading ID is
     * returned once; returns an empty string when none is loading.
     */
    public String hasAdIsLoading(){
        Iterator<String> iterator = mAdIsLoadingMap.keySet().iterator();
        while (iterator.hasNext()){
            String adId = iterator.next();
            if (mAdIsLoadingMap.get(adId) == Boolean.TRUE){
                mAdIsLoadingMap.put(adId, false);
                return adId;
            }
        }
        return "";
    }

    public boolean getAdIsLoading(String adId){
        return Boolean.TRUE.equals(mAdIsLoadingMap.get(adId));
    }

    public void putAdIsLoadingEnd(String adId){
        mAdIsLoadingMap.put(adId, false);
    }

    /**
     * Zero for IDs with no loaded ad yet.
     */
    public double getRevenue(String adId){
        Double aDouble = revenueMap.get(adId);
        return (aDouble != null) ? aDouble : 0d;
    }

    /**
     * Compares the revenue stored per ID at load time among ready cached ads; on equal revenue the
     * first one met in the map's order wins.
     */
    public MaxInterstitialAd getHighestValueAd() {
        MaxInterstitialAd bestAd = null;
        // Starting below zero lets an ad with no recorded revenue, which reads as 0, still be
        // picked; for example revenues 0 and 0.5 pick the 0.5 ad.
        double maxRevenue = -1;

        if (cacheMap != null){
            for (Map.Entry<String, MaxInterstitialAd> entry : cacheMap.entrySet()) {
                MaxInterstitialAd ad = entry.getValue();
                if (ad != null && ad.isReady()) {
                    // 获取广告的收益
                    double revenue = getRevenue(entry.getKey());
                    if (revenue > maxRevenue) {
                        maxRevenue = revenue;
                        bestAd = ad;
                    }
                }
            }
        }
        return bestAd; // 返回找到的收益最高的广告，如果没有找到则为 null
    }

    /**
     * Destroys the cached ad object for adId if there is one.
     */
    public void destroyAd(String adId) {

        MaxInterstitialAd maxInterstitialAd =cacheMap.get(adId);
        if ( maxInterstitialAd != null){
            maxInterstitialAd.destroy();
        }
    }
}
