/*
 * Relays banner ad view events from the AppLovin MAX SDK into log lines and
 * NYAnalyticsManager.logAd records, each tagged "BANNER" with either "PreLoad" or the placement
 * held by the shared NYBannerAds. A successful load also decides what the view does next, from
 * that instance's loading and showing flags. Those flags must therefore be set before the load
 * completes.
 */
package com.dortatro.ningyou.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.uitls.NYLogHelper;

public final class NYBannerAdListener implements MaxAdViewAdListener {
    /**
     * Shared banner state: the listener reads its placement, position, loading, showing and
     * bannerView, and keeps no state of its own.
     */
    public final NYBannerAds bannerAds;

    public NYBannerAdListener(NYBannerAds bannerAds) {
        this.bannerAds = bannerAds;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        NYLogHelper.printI("Banner广告预加载成功!!!");
        NYAnalyticsManager.logAd(1, "PreLoad", "BANNER",
                ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "0");
        // A show requested while the ad was still loading is finished here, using the placement
        // and position stored when it was requested.
        if (bannerAds.loading) {
            bannerAds.showBanner(bannerAds.placement, bannerAds.position);
        }
        // Checked after the show attempt, so a load with no pending or active show leaves the view
        // hidden and no longer auto-refreshing.
        if (!bannerAds.showing) {
            bannerAds.bannerView.stopAutoRefresh();
            bannerAds.hideBanner();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        NYLogHelper.printI("onBannerAdLoadFailed:[" + error.getCode() + "]" + error.getMessage());
        NYAnalyticsManager.logAd(5, "PreLoad", "BANNER",
                adUnitId, "", "", error.getMessage(), 0.0, "" + error.getCode());
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // Concatenating with "" turns a null placement into the text "null" rather than passing
        // null to the log and analytics calls.
        String placement = bannerAds.placement + "";
        NYLogHelper.printI("onBannerAdDisplayed[" + placement + "]");
        NYAnalyticsManager.logAd(4, placement, "BANNER",
                ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "0");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        NYLogHelper.printI("onBannerAdHidden");
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        String placement = bannerAds.placement + "";
        NYLogHelper.printI("onBannerAdClicked[" + placement + "]");
        NYAnalyticsManager.logAd(3, placement, "BANNER",
                ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "0");
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        String placement = bannerAds.placement + "";
        NYLogHelper.printI("onBannerAdDisplayFailed[" + placement + "]:[" + error.getCode() + "]" + error.getMessage());
        NYAnalyticsManager.logAd(6, placement, "BANNER",
                ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "" + error.getCode());
    }

    @Override
    public void onAdExpanded(MaxAd ad) {
        NYLogHelper.printI("onBannerAdExpanded");
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
        NYLogHelper.printI("onBannerAdCollapsed");
    }
}
