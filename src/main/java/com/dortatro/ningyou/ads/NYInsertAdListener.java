/*
 * Tracks the interstitial lifecycle for a shared NYInsertAds. Load results set its loadState and
 * adValue, and display, click and failure events go to NYAnalyticsManager.logAd under "INTER". The
 * end of a showing is reported through its callback: a hidden ad reports "0" and a failed display
 * reports "2", and both reset loadState to NONE first. Unlike the banner listener, placement is
 * read from the MaxAd itself rather than from the shared object.
 */
package com.dortatro.ningyou.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.uitls.NYLogHelper;

public final class NYInsertAdListener implements MaxAdListener {
    public final NYInsertAds insertAds;

    public NYInsertAdListener(NYInsertAds insertAds) {
        this.insertAds = insertAds;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        NYLogHelper.printI("插屏广告预加载成功!!!");
        NYAnalyticsManager.logAd(1, "PreLoad", "INTER",
                ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "0");
        // SUCCESS marks an ad ready to show, and adValue keeps the revenue estimate the SDK
        // reports for this loaded ad.
        insertAds.loadState = NYAdLoadState.SUCCESS;
        insertAds.adValue = ad.getRevenue();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        NYLogHelper.printI("onScreenAdLoadFailed:[" + error.getCode() + "]" + error.getMessage());
        NYAnalyticsManager.logAd(5, "PreLoad", "INTER",
                adUnitId, "", "", error.getMessage(), 0.0, "" + error.getCode());
        // adValue is not touched on failure, so it still holds whatever the last successful load
        // stored.
        insertAds.loadState = NYAdLoadState.FAIL;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        String placement = ad.getPlacement();
        NYLogHelper.printI("onScreenAdDisplayed[" + placement + "]");
        NYAnalyticsManager.logAd(4, placement, "INTER",
                ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "0");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // State is reset before the callback so any code run from OnResult sees NONE rather than
        // SUCCESS.
        insertAds.loadState = NYAdLoadState.NONE;
        NYLogHelper.printI("onScreenAdHidden");
        insertAds.callback.OnResult("0");
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        String placement = ad.getPlacement();
        NYLogHelper.printI("onScreenAdClicked[" + placement + "]");
        NYAnalyticsManager.logAd(3, placement, "INTER",
                ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "0");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        String placement = ad.getPlacement();
        NYLogHelper.printI("onScreenAdDisplayFailed[" + placement + "]:[" + error.getCode() + "]" + error.getMessage());
        NYAnalyticsManager.logAd(6, placement, "INTER",
                ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "" + error.getCode());
        // Same reset as on hide, but with result "2" instead of "0", so the caller can tell a
        // failed display from a finished one.
        insertAds.loadState = NYAdLoadState.NONE;
        insertAds.callback.OnResult("2");
    }
}
