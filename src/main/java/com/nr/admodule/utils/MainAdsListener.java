package com.nr.admodule.utils;

import com.applovin.mediation.MaxAd;

/**
 * One listener receives every ad lifecycle event; each callback but requestAd carries useCache,
 * which tells whether the ad was loaded for the cache or shown from it.
 */
public interface MainAdsListener {
    void requestAd(int adType, String adId, String location);

    void loadErrorWithCode(boolean useCache,int errorCode, String adId);

    void loadSuccess(boolean useCache,String networkName, String unitId, String adId, String location);


    void onAdExpired(boolean useCache,String networkName, String unitId, String adId);


    void failToShow(boolean useCache,int errorCode, String networkName, String unitId, String adId);


    void rewardedAdOpened(boolean useCache,String networkName, String unitId, String adId);


    void rewardedAdClosed(boolean useCache,boolean isNormalExit,String networkName, String unitId, String adId);


    void earnedReward(boolean useCache,String networkName, String unitId, String adId, double revenue, double originalRev);

    /**
     * The MaxAd from AppLovin is passed along with its revenue and revenue precision.
     */
    void onAdRevenuePaid(boolean useCache,String networkName, String unitId, String adId, String location, double revenue, String precision, MaxAd ad);

    void clickAd(boolean useCache,String networkName, String unitId, String adId);


}
