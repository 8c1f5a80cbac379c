/*
 * Forwards each paid-revenue event of a native ad to NYAdRevenue with the label "Native", passing
 * the shared NYNativeAds unitId where the other formats pass a placement.
 */
package com.dortatro.ningyou.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

public final class NYNativeRevenueListener implements MaxAdRevenueListener {
    public final NYNativeAds nativeAds;

    public NYNativeRevenueListener(NYNativeAds nativeAds) {
        this.nativeAds = nativeAds;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        NYAdRevenue.doNYAdRevenue("Native", nativeAds.unitId, ad);
    }
}
