/*
 * Forwards each paid-revenue event of an interstitial to NYAdRevenue with the label "Inter" and
 * the placement stored on the shared NYInsertAds, not the ad's own placement.
 */
package com.dortatro.ningyou.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

public final class NYInsertRevenueListener implements MaxAdRevenueListener {
    public final NYInsertAds insertAds;

    public NYInsertRevenueListener(NYInsertAds insertAds) {
        this.insertAds = insertAds;
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        NYAdRevenue.doNYAdRevenue("Inter", insertAds.placement, ad);
    }
}
