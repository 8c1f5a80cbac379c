/*
 * Forwards each paid-revenue event of a rewarded ad to NYAdRevenue with the label "Reward" and the
 * placement stored on the shared NYRewardAds.
 */
package com.dortatro.ningyou.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

public final class NYRewardRevenueListener implements MaxAdRevenueListener {
    public final NYRewardAds rewardAds;

    public NYRewardRevenueListener(NYRewardAds rewardAds) {
        this.rewardAds = rewardAds;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        NYAdRevenue.doNYAdRevenue("Reward", rewardAds.placement, ad);
    }
}
