/*
 * Forwards each paid-revenue event of a banner ad to NYAdRevenue with the label "Banner" and the
 * placement currently stored on the shared NYBannerAds.
 */
package com.dortatro.ningyou.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

public final class NYBannerRevenueListener implements MaxAdRevenueListener {
    public final NYBannerAds bannerAds;

    public NYBannerRevenueListener(NYBannerAds bannerAds) {
        this.bannerAds = bannerAds;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        NYAdRevenue.doNYAdRevenue("Banner", bannerAds.placement, ad);
    }
}
