package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

/** Stand-in for AppLovin MAX: an interstitial ad unit (see FullscreenAd for how it plays). */
public class MaxInterstitialAd extends FullscreenAd {

    public MaxInterstitialAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        listen(listener);
    }
}
