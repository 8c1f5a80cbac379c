/*
 * Keeps the shared NYNativeAds holding the most recently loaded native ad and its view; load
 * failures and clicks are only logged, with no analytics record.
 */
package com.dortatro.ningyou.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.dortatro.ningyou.uitls.NYLogHelper;

public final class NYNativeAdListener extends MaxNativeAdListener {
    public final NYNativeAds nativeAds;

    public NYNativeAdListener(NYNativeAds nativeAds) {
        this.nativeAds = nativeAds;
    }

    @Override
    public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, MaxAd ad) {
        NYLogHelper.printI("Native广告预加载成功!!!");
        // The previous ad is destroyed through the shared loader before it is replaced, so at most
        // one loaded native ad is held; the null check covers the first load.
        if (this.nativeAds.currentAd != null) {
            this.nativeAds.nativeLoader.destroy(this.nativeAds.currentAd);
        }
        this.nativeAds.currentAd = ad;
        this.nativeAds.nativeAdView = nativeAdView;
    }

    @Override
    public void onNativeAdLoadFailed(String unitId, MaxError error) {
        NYLogHelper.printI("onNativeAdLoadFailed:[" + error.getCode() + "]," + error.getMessage());
    }

    @Override
    public void onNativeAdClicked(MaxAd ad) {
        NYLogHelper.printI("onNativeAdClicked");
    }
}
