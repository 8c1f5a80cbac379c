/*
 * Wraps one MAX interstitial ad unit with a load state, a play counter, and the callback and
 * placement of the current show. Default units start loading at construction. Others start on an
 * explicit load or on a show that finds no ready ad.
 */
package com.dortatro.ningyou.ads;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;

public class NYInsertAds {
    public double adValue;
    public String placement = "";
    public NYADCallback callback;
    public final MaxInterstitialAd interstitialAd;
    public final String unitId;
    public int playCount;
    public boolean isDefault;

    /**
     * Starts null, which load treats like any state other than LOADING.
     */
    public NYAdLoadState loadState;

    public boolean isDefault() {
        return isDefault;
    }

    public int getPlayCount() {
        return playCount;
    }

    public String getUnitId() {
        return unitId;
    }

    public NYAdLoadState getAdLoadState() {
        return loadState;
    }

    public double getAdValue() {
        return adValue;
    }

    /**
     * While loadState is LOADING, repeat calls are ignored, so something else must move it off
     * LOADING before another load can start. If the ad is already ready, the state goes straight
     * to SUCCESS without a request.
     */
    public void load() {
        if (loadState == NYAdLoadState.LOADING) {
            NYLogHelper.printI("广告 加载中");
            return;
        }
        loadState = NYAdLoadState.LOADING;
        if (!interstitialAd.isReady()) {
            interstitialAd.loadAd();
        }else {
            loadState = NYAdLoadState.SUCCESS;
        }
    }

    /**
     * The log record is sent before the readiness check, so it is sent even when nothing is shown.
     * Without a ready ad, the callback gets "1" at once and a load starts. Otherwise the callback
     * and placement are stored, adValue is reset and playCount counts the show.
     */
    public void show(String place, NYADCallback adcallback) {

        //打点
        NYAnalyticsManager.logAd(2,place,"INTER",interstitialAd.getAdUnitId(),"","","",0D,"0");


        if (!this.interstitialAd.isReady()) {
            this.load();
            adcallback.OnResult("1");
            return;
        }
        this.callback = adcallback;
        this.placement = place;
        this.interstitialAd.showAd((Activity) NYAppConfig.getContext());
        this.adValue = 0;
        this.playCount++;
    }

    public NYInsertAds(String unitId, boolean isDefault) {
        this.interstitialAd = new MaxInterstitialAd(unitId, (Activity) NYAppConfig.getContext());
        this.isDefault = isDefault;
        this.unitId = unitId;

        // Listeners are attached before the constructor's load, so the result of that load reaches
        // them.
        this.interstitialAd.setListener(new NYInsertAdListener(this));
        this.interstitialAd.setRevenueListener(new NYInsertRevenueListener(this));
        if (isDefault) {
            this.load();
        }
    }
}
