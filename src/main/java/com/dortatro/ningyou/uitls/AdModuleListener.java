/*
 * Reports the events of an AppLovin MAX rewarded-ad listener to NYAnalyticsManager.logAd, and
 * labels every logged event with ad type "INTER". Each logging callback reads the network name,
 * creative id, network placement, ad unit id and revenue from the MaxAd, then passes them along
 * with its own numeric event code. A successful load also stores the revenue on the shared
 * AdModuleUtils and asks it to request the ad config. Hidden and reward events are ignored.
 */
package com.dortatro.ningyou.uitls;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;

public final class AdModuleListener implements MaxRewardedAdListener {

    public final AdModuleUtils utils;

    /**
     * Listener for the initial preload, used to obtain the ad revenue.
     */
    public AdModuleListener(AdModuleUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        String adPlatform = ad.getNetworkName();
        String creativeId = ad.getCreativeId();
        String placementId = ad.getNetworkPlacement();
        String adType = "INTER";
        // Load events log the fixed position "PreLoad". Display, display-failure and click events
        // log ad.getPlacement() instead.
        String adPosition = "PreLoad";
        double revenue = ad.getRevenue();
        NYAnalyticsManager.logAd(1, adPosition, adType, ad.getAdUnitId(), adPlatform, placementId, creativeId, revenue, "0");
        // Revenue of the first loaded ad
        this.utils.insertPrice = ad.getRevenue();
        // insertPrice is assigned first, so requestAdConfig runs with this load's revenue already
        // recorded. Each later successful load overwrites the value and triggers another request.
        this.utils.requestAdConfig();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        String adPlatform = ad.getNetworkName();
        String creativeId = ad.getCreativeId();
        String placementId = ad.getNetworkPlacement();
        String adType = "INTER";
        String adPosition = ad.getPlacement();
        double revenue = ad.getRevenue();
        NYAnalyticsManager.logAd(4, adPosition, adType, ad.getAdUnitId(), adPlatform, placementId, creativeId, revenue, "0");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        String adPlatform = ad.getNetworkName();
        String creativeId = ad.getCreativeId();
        String placementId = ad.getNetworkPlacement();
        String adType = "INTER";
        String adPosition = ad.getPlacement();
        double revenue = ad.getRevenue();
        // The MAX error code is turned into a string because logAd's last argument is a string.
        // Successful events pass "0" there.
        NYAnalyticsManager.logAd(6, adPosition, adType, ad.getAdUnitId(), adPlatform, placementId, creativeId, revenue, error.getCode() + "");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        String adPlatform = ad.getNetworkName();
        String creativeId = ad.getCreativeId();
        String placementId = ad.getNetworkPlacement();
        String adType = "INTER";
        String adPosition = ad.getPlacement();
        double revenue = ad.getRevenue();
        NYAnalyticsManager.logAd(3, adPosition, adType, ad.getAdUnitId(), adPlatform, placementId, creativeId, revenue, "0");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        String adType = "INTER";
        String adPosition = "PreLoad";
        // A failed load has no MaxAd, so the network and placement are empty and the revenue is
        // 0.0. The error message fills the slot that other events use for the creative id.
        NYAnalyticsManager.logAd(5, adPosition, adType, adUnitId, "", "", error.getMessage(), 0.0, error.getCode() + "");
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {

    }
}
