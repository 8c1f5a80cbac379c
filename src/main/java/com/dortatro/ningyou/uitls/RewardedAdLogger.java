/*
 * Receives AppLovin MAX rewarded-ad events directly and forwards each one to
 * NYAnalyticsManager.logAd. Each event sends a distinct numeric code, the "REWARDED" type, and the
 * ad's unit, network, creative and revenue fields. Load events use "PreLoad" as the placement,
 * while the others use the ad's own placement. A successful load also stores the ad's revenue in
 * adModuleUtils.rewardPrice and then calls requestAdConfig. Display and hide events are ignored.
 */
package com.dortatro.ningyou.uitls;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;

public final class RewardedAdLogger implements MaxRewardedAdListener {

        @Override
        public final void onAdLoaded(MaxAd ad) {
            NYAnalyticsManager.logAd(1, "PreLoad", "REWARDED", ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "0");
            // The price is updated before requestAdConfig is called.
            adModuleUtils.rewardPrice = ad.getRevenue();
            adModuleUtils.requestAdConfig();
        }

        @Override
        public final void onAdLoadFailed(String maxAdUnitId, MaxError error) {
            // No ad exists on failure, so the network fields are empty, the error message takes
            // the creative slot, revenue is 0.0 and the error code is passed as text.
            NYAnalyticsManager.logAd(5, "PreLoad", "REWARDED", maxAdUnitId, "", "", error.getMessage(),  0.0, error.getCode()+"");
        }
        @Override
        public final void onAdClicked(MaxAd ad) {
            NYAnalyticsManager.logAd(3, ad.getPlacement(), "REWARDED", ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "0");
        }

        @Override
        public final void onAdDisplayFailed(MaxAd ad, MaxError error) {
            NYAnalyticsManager.logAd(6, ad.getPlacement(), "REWARDED", ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), error.getCode()+"");
        }

        @Override
        public final void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public final void onAdHidden(MaxAd ad) {
        }

        @Override
        public final void onUserRewarded(MaxAd ad, MaxReward reward) {
            NYAnalyticsManager.logAd(4, ad.getPlacement(), "REWARDED", ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "0");
        }

    public RewardedAdLogger(AdModuleUtils adModuleUtils) {
        this.adModuleUtils = adModuleUtils;
    }

    /**
     * Declared after the methods but final, and set once by the constructor.
     */
    public final AdModuleUtils adModuleUtils;
}
