package com.nr.admodule.utils;

import com.applovin.mediation.MaxAd;

/**
 * One listener receives every ad lifecycle event; each callback carries isReward, so a single
 * implementation can tell the two ad kinds apart without separate listeners.
 */
public interface MainAdsListener {
    void requestAd(int adType, String adStyle, String id);

    void loadErrorWithCode(boolean isReward,int errorCode, String id);

    void loadSuccess(boolean isReward,String adStyle, String id, String placement, String appsflyerValue);


    void onAdExpired(boolean isReward,String adStyle, String id, String placement);


    void failToShow(boolean isReward,int type, String adStyle, String id, String networkName);


    void rewardedAdOpened(boolean isReward,String adStyle, String id, String placement);


    void rewardedAdClosed(boolean isReward,boolean b,String adStyle, String id, String placement);


    void earnedReward(boolean isReward,String adStyle, String id, String placement, double revenue, double ecpm1);

    /**
     * The MaxAd from AppLovin is passed along with its revenue and currency.
     */
    void onAdRevenuePaid(boolean isReward,String adStyle, String id, String placement, String networkName, double revenue, String currencyCode, MaxAd ad);

    void clickAd(boolean isReward,String adStyle, String id, String placement);


}
