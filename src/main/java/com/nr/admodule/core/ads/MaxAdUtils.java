/*
 * Bridges JSON ad requests onto the RewardedMob and InterstitialMob singletons and turns every ad
 * lifecycle callback into an NRDataApi event. The two JSON entry points read adid, location, bonus
 * and tracks. They derive a placement, a position string, custom data and a tracking map through
 * AdPositionUtil. The web daily interstitial position then goes to the interstitial methods and
 * every other position to the rewarded ones. Preloads post the load to a worker thread and only
 * log, optionally telling a PreloadAdsListener; playback wraps a MaxAdUtilListener so each
 * forwarded event is logged before it is forwarded. compareRewardVsInsert picks between the
 * highest-value cached ads of both kinds.
 */
package com.nr.admodule.core.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.nr.admodule.core.InterstitialMob;
import com.nr.admodule.core.RewardedMob;
import com.nr.admodule.utils.AdLog;
import com.nr.admodule.utils.MainAdsListener;
import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.utils.NRThread;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class holds no fields of its own, so any ad state, such as the
 * web ad id or the playing flags, lives in the RewardedMob and InterstitialMob singletons.
 */
public class MaxAdUtils {
    //预加载广告
    public static void startLoadRewardedAdCache(String info, Activity act) {
        // Any failure, including malformed JSON in info, is swallowed by the empty catch, so a bad
        // request simply preloads nothing.
        try {
            JSONObject jsonObject = new JSONObject(info);
            String adId = jsonObject.optString("adid");
            String position = jsonObject.optString("location");
            String maxPos = AdPositionUtil.getMaxPlacementInfo(position);
            String posStr = AdPositionUtil.getPositionInfo(position);
            String bookId = jsonObject.optString("bonus");
            String tracksStr = jsonObject.optString("tracks");
            // The tracks string is parsed and the custom data and tracking map are built before
            // the adId check below, so these steps still run when adid is missing.
            TracksBean tracksBean = GsonUtils.fromJson(tracksStr, TracksBean.class);
            String maxData = AdPositionUtil.getMaxCustomData(bookId, tracksBean, "");
            HashMap<String, Object> tracksMap = AdPositionUtil.getTracksData(bookId, tracksBean);
            // optString yields an empty string for a missing adid key, so a request without an ad
            // id stops here with no load and no log.
            if (TextUtils.isEmpty(adId)) {
                return;
            }
            // Only the web daily interstitial position is preloaded as an interstitial; any other
            // position string, including an empty one, falls through to the rewarded preload.
            if (TextUtils.equals(Constants.AD_INTER_WEB_DAILY, posStr)) {
                //插屏广告预加载
                NRThread.getDefault().postOnMain(() -> InterstitialMob.getInstance().setWebAdId(adId));
                // This six-argument overload uses InterPreloadLogListener, so the interstitial
                // preload only logs events and reports to no caller.
                loadCacheInterstitialAd(act, adId, posStr, maxPos, maxData, tracksMap);
            } else {
                //激励广告预加载,没有正在加载的广告时延迟更久
                long delay = TextUtils.isEmpty(RewardedMob.getInstance().hasAdIsLoading()) ? 1000 : 10;
                // The delay depends on whether hasAdIsLoading() returns an empty string: for
                // example "" gives 1000 ms and any non-empty value gives 10 ms; the load then
                // starts from the main thread with an empty key, zero background and retry values,
                // and no preload listener.
                NRThread.getDefault().postDelayOnMain(
                        () -> loadCacheRewardedAd(act, adId, posStr, maxPos, maxData, tracksMap, "", 0, 0, null), delay);
            }
        } catch (Exception e) {
        }
    }

    //播放激励广告
    public static void startPlayRewardedAd(String info, Activity act, MaxAdUtilListener maxAdListener) {
        // Like the preload entry point, every exception is swallowed, so a parse failure means the
        // listener gets no callback at all.
        try {
            JSONObject jsonObject = new JSONObject(info);
            String adId = jsonObject.optString("adid");
            // optBoolean defaults to false, so a request without needCacheNext does not ask for
            // the next ad to be cached after playback.
            boolean needCacheNext = jsonObject.optBoolean("needCacheNext");
            String position = jsonObject.optString("location");
            String maxPos = AdPositionUtil.getMaxPlacementInfo(position);
            String posStr = AdPositionUtil.getPositionInfo(position);
            String bookId = jsonObject.optString("bonus");
            String adMark = jsonObject.optString("adMark");
            String tracksStr = jsonObject.optString("tracks");
            TracksBean tracksBean = GsonUtils.fromJson(tracksStr, TracksBean.class);
            String maxData = AdPositionUtil.getMaxCustomData(bookId, tracksBean, "");
            HashMap<String, Object> tracksMap = AdPositionUtil.getTracksData(bookId, tracksBean);
            //注册回调
			String callBack = jsonObject.optString("callback");
			// The web callback is registered before the adId check, so a request with a callback
			// but an empty adid still sets it on the listener.
			if (!TextUtils.isEmpty(callBack) && maxAdListener != null) {
				maxAdListener.setWebCallback(callBack);
			}
			// An empty adid returns without telling maxAdListener anything; the caller only sees
			// the callback registration above.
			if (TextUtils.isEmpty(adId)) {
				return;
			}
			// For the web daily interstitial the id and its show-open flag are stored from the
			// main thread, while playback below is started directly on the calling thread.
			if (TextUtils.equals(Constants.AD_INTER_WEB_DAILY, posStr)) {
				//插屏广告保存预加载的广告id和展示状态
				NRThread.getDefault().postOnMain(() -> {
					InterstitialMob.getInstance().setWebAdId(adId);
					InterstitialMob.getInstance().setShowAdOpen(adId, true);
				});
				// The argument order matters here: adMark comes before key in playInterstitialAd,
				// so this call passes the request's adMark and an empty key.
				playInterstitialAd(act, adId, posStr, needCacheNext, maxPos, maxData, tracksMap, adMark, "", maxAdListener);
			} else {
				//激励广告,使用激励预加载助手
				PreloadRewardAdHelper.Companion.getInstance().showRewardAd(act, adId, posStr, needCacheNext, maxPos, maxData, tracksMap, "", adMark, maxAdListener, true);
			}
        } catch (Exception e) {
        }
    }

    //预加载独立函数
    public static void loadCacheAd(Activity act, String adId, String posStr, String maxPos, String maxData, HashMap<String, Object> tracksMap, String key) {
        // Same delay rule as the JSON preload: 1000 ms when hasAdIsLoading() is empty, otherwise
        // 10 ms; unlike it, the caller's key is passed through to every logged event.
        long delay = TextUtils.isEmpty(RewardedMob.getInstance().hasAdIsLoading()) ? 1000 : 10;
        NRThread.getDefault().postDelayOnMain(() -> loadCacheRewardedAd(act, adId, posStr, maxPos, maxData, tracksMap, key, 0, 0, null), delay);
    }

    /**
     * Unlike startPlayRewardedAd, this passes the caller's key with an empty adMark and false as
     * the last flag, and needs no JSON or position lookup.
     */
    public static void playAds(Activity act, String adId, String posStr, boolean needCacheNext, String maxPos, String maxData, HashMap<String, Object> tracksMap, String key, MaxAdUtilListener maxAdListener) {
        //使用激励预加载助手
        PreloadRewardAdHelper.Companion.getInstance().showRewardAd(act, adId, posStr, needCacheNext, maxPos, maxData, tracksMap, key, "", maxAdListener, false);
    }

    /**
     * Plays a rewarded ad through RewardedMob and maps each MainAdsListener event to one NRDataApi
     * log plus, for most events, a MaxAdUtilListener call carrying adMark.
     */
    public static void playRewardedAd(Activity act, String adId, String posStr, boolean needCacheNext, String maxPos, String maxData, HashMap<String, Object> tracksMap, String key, String adMark, MaxAdUtilListener maxAdListener) {
        // Without a listener the ad is neither loaded nor played and nothing is logged.
        if (maxAdListener == null) {
            return;
        }
        try {
            // Every event in this listener is logged with type "REWARD" and the same key and
            // tracksMap; show events use posStr while load and request events use the location the
            // ad class reports.
            RewardedMob.getInstance().playAdVideo(act, adId, posStr, needCacheNext, maxPos, maxData, new MainAdsListener() {

                @Override
                public void rewardedAdOpened(boolean useCache, String networkName, String unitId, String adId) {
                    NRDataApi.logAd(Constants.AD_TYPE_OPEN, posStr, "REWARD", adId, networkName, unitId, useCache, "", key, tracksMap);
                    maxAdListener.onAdOpened();
                }

                @Override
                public void rewardedAdClosed(boolean useCache, boolean isNormalExit, String networkName, String unitId, String adId) {
                    // A close that is not a normal exit is logged as a close, a normal exit as a
                    // completion; both then reach onAdClose with the exit flag unchanged.
                    if (!isNormalExit) {
                        NRDataApi.logAd(Constants.AD_TYPE_CLOSE, posStr, "REWARD", adId, networkName, unitId, useCache, "", key, tracksMap);
                    } else {
                        NRDataApi.logAd(Constants.AD_TYPE_COMPLETE, posStr, "REWARD", adId, networkName, unitId, useCache, "", key, tracksMap);
                    }
                    maxAdListener.onAdClose(isNormalExit, adMark);
                }

                @Override
                public void earnedReward(boolean useCache, String networkName, String unitId, String adId, double revenue, double originalRev) {
                    NRDataApi.logAd(Constants.AD_TYPE_EARNED_REWARD, posStr, "REWARD", adId, networkName, unitId, useCache, "", key, tracksMap);
                    maxAdListener.earnedReward(adMark);
                    // The reward is forwarded before the revenue is recorded, so the listener runs
                    // even if setRewardRev throws inside the callback.
                    PreloadRewardAdHelper.Companion.getInstance().setRewardRev(revenue, 1, originalRev);
                }

                @Override
                public void failToShow(boolean useCache, int errorCode, String networkName, String unitId, String adId) {
                    NRDataApi.logAd(Constants.AD_TYPE_OPEN_FAIL, posStr, "REWARD", adId, networkName, unitId, useCache, errorCode + "", key, tracksMap);
                    //抛出展示失败回调
                    maxAdListener.failToShow(adMark);
                }

                @Override
                public void loadErrorWithCode(boolean useCache, int errorCode, String adUnitId) {
                    if (useCache) {
                        // useCache failures go through logAdVirt with fixed trailing values 1 and
                        // 2. Other failures use plain logAd.
                        NRDataApi.logAdVirt(Constants.AD_TYPE_LOAD_FAIL, posStr, "REWARD", adUnitId, "", "", useCache, errorCode + "", key, tracksMap,1,2);
                    } else {
                        // Load failures carry no network or unit name, so the ad unit id goes into
                        // the ad id slot and both name fields are empty.
                        NRDataApi.logAd(Constants.AD_TYPE_LOAD_FAIL, posStr, "REWARD", adUnitId, "", "", useCache, errorCode + "", key, tracksMap);
                    }
                    // The error code reaches the listener as an int, while the log above receives
                    // it as a string.
                    maxAdListener.loadErrorWithCode(errorCode, adMark);
                }

                @Override
                public void loadSuccess(boolean useCache, String networkName, String unitId, String adId, String location) {
                    // In load and request events the second logAd argument carries the location
                    // the ad class reports instead of posStr.
                    NRDataApi.logAd(Constants.AD_TYPE_LOAD_SUCCESS, location, "REWARD", adId, networkName, unitId, useCache, "", key, tracksMap);
                    maxAdListener.loadSuccess();
                }

                @Override
                public void clickAd(boolean useCache, String networkName, String unitId, String adId) {
                    NRDataApi.logAd(Constants.AD_TYPE_CLICK, posStr, "REWARD", adId, networkName, unitId, useCache, "", key, tracksMap);
                }

                @Override
                public void requestAd(int adType, String adUnitId, String location) {
                    // eventType is 0 for adType 0 and 1 for any other value, but it is only used
                    // in the adType 1 branch; for example adType 2 goes to logAdVirt with a fixed
                    // event 0.
                    int eventType = adType == 0 ? 0 : 1;
                    if (adType == 1) {//adType ---- 0:请求广告，1:开始加载第三方广告
                        NRDataApi.logAd(eventType, location, "REWARD", adUnitId, "", "", false, "", key, tracksMap);
                    } else {
                        NRDataApi.logAdVirt(0, location, "REWARD", adUnitId, "", "", false, "", key, tracksMap,1,2);
                    }
                }
                // Expiry is neither logged nor forwarded during playback.
                @Override
                public void onAdExpired(boolean useCache, String networkName, String unitId, String adId) {

                }
                @Override
                public void onAdRevenuePaid(boolean useCache, String networkName, String unitId, String adId, String location, double revenue, String precision, MaxAd ad) {
                    // Exposure is logged with the paid revenue and its precision string, and only
                    // then is the MaxAd passed on.
                    NRDataApi.logAd(Constants.AD_TYPE_LOAD_EXPOSURE, posStr, "REWARD", adId, networkName, unitId, useCache, "", key, tracksMap, revenue, precision);
                    //抛出广告展示回调
                    maxAdListener.onAdRevenuePaid(ad);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Preloads a rewarded ad on a worker thread. reqBgFg and adRetry are only logged, and only
     * when preloadAdsListener is non-null; the entry points in this class pass 0, 0 and null.
     */
    public static void loadCacheRewardedAd(Activity act, String adId, String posStr, String maxPos, String maxData, HashMap<String, Object> tracksMap, String key, int reqBgFg, int adRetry, PreloadAdsListener preloadAdsListener) {
        try {
            // The show callbacks below stay empty because a preload only loads; open, close,
            // reward, click and expiry are handled by the listener given at play time.
            NRThread.getDefault().postOnWorker(() -> {
                RewardedMob.getInstance().loadAdCache(act, adId, posStr, maxPos, maxData, new MainAdsListener() {

                    @Override
                    public void rewardedAdOpened(boolean useCache, String networkName, String unitId, String adId) {

                    }

                    @Override
                    public void rewardedAdClosed(boolean useCache, boolean isNormalExit, String networkName, String unitId, String adId) {

                    }

                    @Override
                    public void earnedReward(boolean useCache, String networkName, String unitId, String adId, double revenue, double originalRev) {

                    }

                    @Override
                    public void failToShow(boolean useCache, int errorCode, String networkName, String unitId, String adId) {
                        // useCache is always logged as false here, whatever the callback reports.
                        NRDataApi.logAd(Constants.AD_TYPE_OPEN_FAIL, posStr, "REWARD", adId, networkName, unitId, false, errorCode + "", key, tracksMap);
                    }

                    @Override
                    public void loadErrorWithCode(boolean useCache, int errorCode, String adUnitId) {
                        // With a preload listener the failure is reported first and then logged
                        // through logAdVirt with the caller's reqBgFg and adRetry; without one a
                        // plain logAd is written.
                        if (preloadAdsListener != null){
                            preloadAdsListener.preloadFailed(adUnitId);
                            NRDataApi.logAdVirt(Constants.AD_TYPE_LOAD_FAIL, posStr, "REWARD", adUnitId, "", "", false, errorCode + "", key, tracksMap , reqBgFg , adRetry);
                        } else {
                            NRDataApi.logAd(Constants.AD_TYPE_LOAD_FAIL, posStr, "REWARD", adUnitId, "", "", false, errorCode + "", key, tracksMap);
                        }
                    }

                    @Override
                    public void loadSuccess(boolean useCache, String networkName, String unitId, String adId, String location) {
                        if (preloadAdsListener != null){
                            // The listener gets the ad id, and it is told
                            // before the event is logged.
                            preloadAdsListener.preloadSuccess(adId);
                        }
                        NRDataApi.logAd(Constants.AD_TYPE_LOAD_SUCCESS, location, "REWARD", adId, networkName, unitId, useCache, "", key, tracksMap);
                    }

                    @Override
                    public void clickAd(boolean useCache, String networkName, String unitId, String adId) {

                    }

                    @Override
                    public void requestAd(int adType, String adUnitId, String location) {
                        // Unlike playback, requestAd here always logs event 0 whatever adType is,
                        // and notifies startPreload with the unit id when a listener is present.
                        if (preloadAdsListener != null) {
                            preloadAdsListener.startPreload(adUnitId);
                            NRDataApi.logAdVirt(0, location, "REWARD", adUnitId, "", "", false, "", key, tracksMap , reqBgFg , adRetry);
                        } else {
                            NRDataApi.logAd(0, location, "REWARD", adUnitId, "", "", false, "", key, tracksMap);
                        }
                    }

                    @Override
                    public void onAdRevenuePaid(boolean useCache, String networkName, String unitId, String adId, String location, double revenue, String precision, MaxAd ad) {
                        // Revenue is still logged during a preload, using posStr rather than the
                        // reported location.
                        NRDataApi.logAd(Constants.AD_TYPE_LOAD_EXPOSURE, posStr, "REWARD", adId, networkName, unitId, useCache, "", key, tracksMap, revenue, precision);
                    }

                    @Override
                    public void onAdExpired(boolean useCache, String networkName, String unitId, String adId) {

                    }
                });
            });
        } catch (Exception e) {
        }
    }

    //展示插屏广告
    public static void playInterstitialAd(Activity act, String adId, String posStr, boolean needCacheNext, String maxPos, String maxData, HashMap<String, Object> tracksMap, String adMark, String key, MaxAdUtilListener maxAdListener) {
        // As with rewarded playback, a null listener means the interstitial is not played and
        // nothing is logged.
        if (maxAdListener == null) {
            return;
        }
        try {
            // Every event here is logged with type "INTER"; the ad id the callbacks receive
            // shadows the adId parameter of this method.
            InterstitialMob.getInstance().playAdVideo(act, adId, posStr, needCacheNext, maxPos, maxData, new MainAdsListener() {

                @Override
                public void rewardedAdOpened(boolean useCache, String networkName, String unitId, String adId) {
                    // The playing flag is keyed by the ad id and is cleared again in
                    // rewardedAdClosed.
                    InterstitialMob.getInstance().setAdIsPlaying(adId, true);
                    NRDataApi.logAd(Constants.AD_TYPE_OPEN, posStr, "INTER", adId, networkName, unitId, useCache, "", key, tracksMap);
                    //抛出打开广告回调
                    maxAdListener.onAdOpened();
                }

                @Override
                public void rewardedAdClosed(boolean useCache, boolean isNormalExit, String networkName, String unitId, String adId) {
                    // The playing flag is cleared before logging and before onAdClose, so the
                    // listener already sees the ad as not playing.
                    InterstitialMob.getInstance().setAdIsPlaying(adId, false);
                    // Every interstitial close is logged as a completion, whether or not the exit
                    // was normal.
                    NRDataApi.logAd(Constants.AD_TYPE_COMPLETE, posStr, "INTER", adId, networkName, unitId, useCache, "", key, tracksMap);
                    maxAdListener.onAdClose(isNormalExit, adMark);

                    // The next interstitial is requested with the ad id from the close callback,
                    // and only after the listener has been told about the close.
                    if (needCacheNext) {
                        InterstitialMob.getInstance().loadNextInterAd(adId);
                    }
                }

                @Override
                public void earnedReward(boolean useCache, String networkName, String unitId, String adId, double revenue, double originalRev) {
                    NRDataApi.logAd(Constants.AD_TYPE_EARNED_REWARD, posStr, "INTER", adId, networkName, unitId, useCache, "", key, tracksMap);
                    maxAdListener.earnedReward(adMark);
                    // Interstitial revenue is recorded through setInterRev, separate from the
                    // rewarded setRewardRev.
                    PreloadRewardAdHelper.Companion.getInstance().setInterRev(revenue, 1, originalRev);
                }

                @Override
                public void failToShow(boolean useCache, int errorCode, String networkName, String unitId, String adId) {
                    NRDataApi.logAd(Constants.AD_TYPE_OPEN_FAIL, posStr, "INTER", adId, networkName, unitId, useCache, errorCode + "", key, tracksMap);
                    maxAdListener.failToShow(adMark);
                }

                @Override
                public void loadErrorWithCode(boolean useCache, int errorCode, String adUnitId) {
                    // Unlike the rewarded path there is no useCache split: load failures always go
                    // through plain logAd.
                    NRDataApi.logAd(Constants.AD_TYPE_LOAD_FAIL, posStr, "INTER", adUnitId, "", "", useCache, errorCode + "", key, tracksMap);
                    maxAdListener.loadErrorWithCode(errorCode, adMark);
                }

                @Override
                public void loadSuccess(boolean useCache, String networkName, String unitId, String adId, String location) {
                    NRDataApi.logAd(Constants.AD_TYPE_LOAD_SUCCESS, location, "INTER", adId, networkName, unitId, useCache, "", key, tracksMap);
                    maxAdListener.loadSuccess();
                }

                @Override
                public void clickAd(boolean useCache, String networkName, String unitId, String adId) {
                    NRDataApi.logAd(Constants.AD_TYPE_CLICK, posStr, "INTER", adId, networkName, unitId, useCache, "", key, tracksMap);
                }

                @Override
                public void requestAd(int adType, String adUnitId, String location) {
                    // Any non-zero adType is logged as event 1, and adType 0 as event 0; for
                    // example adType 1 gives 1 and adType 2 also gives 1.
                    int eventType = adType == 0 ? 0 : 1;
                    NRDataApi.logAd(eventType, location, "INTER", adUnitId, "", "", false, "", key, tracksMap);
                }

                @Override
                public void onAdRevenuePaid(boolean useCache, String networkName, String unitId, String adId, String location, double revenue, String precision, MaxAd ad) {
                    NRDataApi.logAd(Constants.AD_TYPE_LOAD_EXPOSURE, posStr, "INTER", adId, networkName, unitId, useCache, "", key, tracksMap, revenue, precision);
                    //抛出展示流水回调
                    maxAdListener.onAdRevenuePaid(ad);
                }
                @Override
                public void onAdExpired(boolean useCache, String networkName, String unitId, String adId) {

                }
            });
        } catch (Exception e) {
        }
    }

    //预加载广告
    public static void loadCacheInterstitialAd(Activity act, String adId, String posStr, String maxPos, String maxData, HashMap<String, Object> tracksMap) {
        // The catch only covers posting the task, not what the worker later runs.
        try {
            NRThread.getDefault().postOnWorker(() -> {
                // A fresh log-only listener is built per preload, holding this call's posStr and
                // tracksMap.
                InterstitialMob.getInstance().loadAdCache(act, adId, posStr, maxPos, maxData, new InterPreloadLogListener(posStr, tracksMap));
            });
        } catch (Exception e) {
        }
    }

    //预加载广告
    public static void loadCacheInterstitialAd(Activity act, String adId, String posStr, String maxPos, String maxData, HashMap<String, Object> tracksMap, PreloadAdsListener maxAdListener) {
        // Interstitial preload for a caller that wants progress reports. The log key is always
        // empty, and logAdVirt always gets 0 and 0 as its trailing values.
        try {
            NRThread.getDefault().postOnWorker(() -> {
                InterstitialMob.getInstance().loadAdCache(act, adId, posStr, maxPos, maxData, new MainAdsListener() {

                    @Override
                    public void rewardedAdOpened(boolean useCache, String networkName, String unitId, String adId) {

                    }

                    @Override
                    public void rewardedAdClosed(boolean useCache, boolean isNormalExit, String networkName, String unitId, String adId) {

                    }

                    @Override
                    public void earnedReward(boolean useCache, String networkName, String unitId, String adId, double revenue, double originalRev) {

                    }

                    @Override
                    public void failToShow(boolean useCache, int errorCode, String networkName, String unitId, String adId) {
                        // useCache is logged as false whatever the callback reports.
                        NRDataApi.logAd(Constants.AD_TYPE_OPEN_FAIL, posStr, "INTER", adId, networkName, unitId, false, errorCode + "", "", tracksMap);
                    }

                    @Override
                    public void loadErrorWithCode(boolean useCache, int errorCode, String adUnitId) {
                        // The listener is told about the failed unit before the failure is logged.
                        if (maxAdListener != null) {
                            maxAdListener.preloadFailed(adUnitId);
                            NRDataApi.logAdVirt(Constants.AD_TYPE_LOAD_FAIL, posStr, "INTER", adUnitId, "", "", false, errorCode + "", "", tracksMap , 0 , 0);
                        } else {
                            NRDataApi.logAd(Constants.AD_TYPE_LOAD_FAIL, posStr, "INTER", adUnitId, "", "", false, errorCode + "", "", tracksMap);
                        }
                    }

                    @Override
                    public void loadSuccess(boolean useCache, String networkName, String unitId, String adId, String location) {
                        // Here the success is logged before the listener is notified, the reverse
                        // of the rewarded preload.
                        NRDataApi.logAd(Constants.AD_TYPE_LOAD_SUCCESS, location, "INTER", adId, networkName, unitId, useCache, "", "", tracksMap);
                        // The listener gets the ad id, matching the rewarded path.
                        if (maxAdListener != null) {
                            maxAdListener.preloadSuccess(adId);
                        }
                    }

                    @Override
                    public void clickAd(boolean useCache, String networkName, String unitId, String adId) {

                    }

                    @Override
                    public void requestAd(int adType, String adUnitId, String location) {
                        // Like the rewarded preload, a request is logged as event 0 whatever
                        // adType is; with a listener it goes through logAdVirt, otherwise through
                        // plain logAd.
                        if (maxAdListener != null) {
                            maxAdListener.startPreload(adUnitId);
                            NRDataApi.logAdVirt(0, location, "INTER", adUnitId, "", "", false, "", "", tracksMap , 0 , 0);
                        } else {
                            NRDataApi.logAd(0, location, "INTER", adUnitId, "", "", false, "", "", tracksMap);
                        }
                    }

                    @Override
                    public void onAdRevenuePaid(boolean useCache, String networkName, String unitId, String adId, String location, double revenue, String precision, MaxAd ad) {
                        NRDataApi.logAd(Constants.AD_TYPE_LOAD_EXPOSURE, posStr, "INTER", adId, networkName, unitId, useCache, "", "", tracksMap, revenue, precision);
                    }

                    @Override
                    public void onAdExpired(boolean useCache, String networkName, String unitId, String adId) {

                    }
                });
            });
        } catch (Exception e) {
        }
    }

    /**
     * Log-only listener for interstitial preloads: each event is logged with type "INTER" and an
     * empty key, and nothing is reported to a caller.
     */
    private static class InterPreloadLogListener implements MainAdsListener {
        /**
         * Fixed at construction so every event of one preload is logged against the position it
         * was started for.
         */
        private final String posStr;

        /**
         * Passed unchanged to each NRDataApi call of this listener.
         */
        private final HashMap<String, Object> tracksMap;

        public InterPreloadLogListener(String posStr, HashMap<String, Object> tracksMap) {
            this.posStr = posStr;
            this.tracksMap = tracksMap;
        }

        @Override
        public void rewardedAdOpened(boolean useCache, String networkName, String unitId, String adId) {

        }

        @Override
        public void rewardedAdClosed(boolean useCache, boolean isNormalExit, String networkName, String unitId, String adId) {

        }

        @Override
        public void earnedReward(boolean useCache, String networkName, String unitId, String adId, double revenue, double originalRev) {

        }

        @Override
        public void failToShow(boolean useCache, int errorCode, String networkName, String unitId, String adId) {
            // A show failure during a preload is logged with useCache forced to false.
            NRDataApi.logAd(Constants.AD_TYPE_OPEN_FAIL, posStr, "INTER", adId, networkName, unitId, false, errorCode + "", "", tracksMap);
        }

        @Override
        public void loadErrorWithCode(boolean useCache, int errorCode, String adUnitId) {
            NRDataApi.logAd(Constants.AD_TYPE_LOAD_FAIL, posStr, "INTER", adUnitId, "", "", false, errorCode + "", "", tracksMap);
        }

        @Override
        public void loadSuccess(boolean useCache, String networkName, String unitId, String adId, String location) {
            NRDataApi.logAd(Constants.AD_TYPE_LOAD_SUCCESS, location, "INTER", adId, networkName, unitId, useCache, "", "", tracksMap);
        }
        @Override
        public void clickAd(boolean useCache, String networkName, String unitId, String adId) {

        }

        @Override
        public void requestAd(int adType, String adUnitId, String location) {

            // Every request is logged as event 0 regardless of adType, unlike interstitial
            // playback, which maps non-zero types to 1.
            NRDataApi.logAd(0, location, "INTER", adUnitId, "", "", false, "", "", tracksMap);
        }

        @Override
        public void onAdRevenuePaid(boolean useCache, String networkName, String unitId, String adId, String location, double revenue, String precision, MaxAd ad) {
            NRDataApi.logAd(Constants.AD_TYPE_LOAD_EXPOSURE, posStr, "INTER", adId, networkName, unitId, useCache, "", "", tracksMap, revenue, precision);
        }
        @Override
        public void onAdExpired(boolean useCache, String networkName, String unitId, String adId) {

        }
    }

    /**
     * Builds the callback JSON text; for example callBack 2 with adMark "m1" gives
     * {"type":2,"adMark":"m1"}.
     */
    public static String getCallBackInfo(int callBack, String adMark) {
        // With org.json, putting a null adMark removes the key instead of storing it, so a null
        // mark yields a string with only "type".
        JSONObject retObject = new JSONObject();
        try {
            retObject.put("type", callBack);
            retObject.put("adMark", adMark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException is only printed, so the object built so far is still returned.
        return retObject.toString();
    }

    /**
     * Compares the highest-value cached rewarded and interstitial ads and names a winner with its
     * revenue and a reason string.
     */
    public static AdBidResult compareRewardVsInsert() {
        // 获取激励和插屏广告的最高价广告
        MaxRewardedAd rewardAd = RewardedMob.getInstance().getHighestValueAd();
        MaxInterstitialAd interAd = InterstitialMob.getInstance().getHighestValueAd();

        // An ad counts as ready only when getHighestValueAd returns non-null; that unit id is then
        // used both for the log and for the revenue lookup.
        boolean rewardReady = rewardAd != null;
        boolean interReady = interAd != null;

        // 获取广告ID
        String rewardAdId = rewardReady ? rewardAd.getAdUnitId() : "none";
        // A side with no ready ad reports the id "none" and, below, a revenue of 0.
        String interAdId = interReady ? interAd.getAdUnitId() : "none";

        // 获取广告收益
        double rewardRevenue = rewardReady ? RewardedMob.getInstance().getRevenue(rewardAd.getAdUnitId()) : 0;
        // Revenue comes from each ad class, keyed by the unit id of its highest-value ad.
        double interRevenue = interReady ? InterstitialMob.getInstance().getRevenue(interAd.getAdUnitId()) : 0;

        AdLog.d("AdBidding ===== 开始比价 =====");
        AdLog.d("AdBidding 激励广告: id=" + rewardAdId + ", revenue=" + rewardRevenue + ", ready=" + rewardReady);
        AdLog.d("AdBidding 插屏广告: id=" + interAdId + ", revenue=" + interRevenue + ", ready=" + interReady);

        // 比价逻辑
        if (!rewardReady && !interReady) {
            AdLog.d("AdBidding 结果: 无可用广告");
            return new AdBidResult(-1, 0, "none", "none", "no_ads_available");
        } else if (!rewardReady && interReady) {
            AdLog.d("AdBidding 结果: 插屏胜出（激励不可用）");
            return new AdBidResult(1, interRevenue, rewardAdId, interAdId, "insert_only_available");
        } else if (rewardReady && !interReady) {
            AdLog.d("AdBidding 结果: 激励胜出（插屏不可用）");
            return new AdBidResult(0, rewardRevenue, rewardAdId, interAdId, "reward_only_available");
        } else if (interRevenue > rewardRevenue) {
            // Both ads are ready and the interstitial wins only when strictly higher: for example
            // reward 0.02 and interstitial 0.03 give winnerType 1, winRevenue 0.03 and
            // "insert_higher_revenue".
            AdLog.d("AdBidding 结果: 插屏胜出! (" + interRevenue + " > " + rewardRevenue + ")");
            return new AdBidResult(1, interRevenue, rewardAdId, interAdId, "insert_higher_revenue");
        } else {
            AdLog.d("AdBidding 结果: 激励胜出! (" + rewardRevenue + " >= " + interRevenue + ")");
            // Ties go to the rewarded ad: for example both at 0.05 give winnerType 0, winRevenue
            // 0.05 and "reward_higher_or_equal".
            return new AdBidResult(0, rewardRevenue, rewardAdId, interAdId, "reward_higher_or_equal");
        }
    }

    /**
     * Immutable result of compareRewardVsInsert; every field is final and set once in the
     * constructor.
     */
    public static class AdBidResult {
        /**
         * -1 when neither ad is ready, 1 when the interstitial wins and 0 when the rewarded ad
         * wins.
         */
        public final int winnerType;
        /**
         * Revenue of the winning side, or 0 when no ad is available.
         */
        public final double winRevenue;
        /**
         * Unit id of the highest-value rewarded ad, or "none"; it is filled in whichever side
         * wins.
         */
        public final String rewardAdId;
        public final String insertAdId;
        /**
         * One of five fixed strings that tell which branch of the comparison was taken.
         */
        public final String reason;

        public AdBidResult(int winnerType, double winRevenue,
                           String rewardAdId, String insertAdId, String reason) {
            this.winnerType = winnerType;
            this.winRevenue = winRevenue;
            this.rewardAdId = rewardAdId;
            this.insertAdId = insertAdId;
            this.reason = reason;
        }
    }
}
