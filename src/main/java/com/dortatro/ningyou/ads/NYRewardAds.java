/*
 * Wraps one MAX rewarded ad unit. It tracks the unit's load state, how often it was shown and
 * whether the current show earned a reward, and keeps the callback and placement of that show.
 * Default units start loading at construction.
 */
package com.dortatro.ningyou.ads;

import android.app.Activity;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;

public class NYRewardAds {
    public final String unitId;
    public boolean isDefault;
    public String placement = "NONE";
    public double adValue;
    public NYAdLoadState loadState;
    public int playCount;
    /**
     * Reset to false by each show that reaches showAd, so it reflects only the current show.
     */
    public boolean rewardEarned = false;

    public final MaxRewardedAd rewardedAd;

    public NYADCallback callback;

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
     * Works like the interstitial's load: LOADING blocks repeat calls, and an already ready ad
     * moves straight to SUCCESS.
     */
    public void load() {
        if (this.loadState == NYAdLoadState.LOADING) {
            NYLogHelper.printI("广告 加载中");
            return;
        }
        this.loadState = NYAdLoadState.LOADING;
        if (!this.rewardedAd.isReady()) {
            this.rewardedAd.loadAd();
        } else {
            loadState = NYAdLoadState.SUCCESS;
        }
    }

    /**
     * When the ad is not ready, it still gets the log record, a load request and an immediate "1"
     * result, and nothing is shown. Showing a ready ad replaces any earlier callback and
     * placement.
     */
    public void show(String place, NYADCallback adcallback) {
        //打点
        NYAnalyticsManager.logAd(2, place, "REWARDED", rewardedAd.getAdUnitId(), "", "", "", 0D, "0");

        if (!this.rewardedAd.isReady()) {
            this.load();
            adcallback.OnResult("1");
            return;
        }
        this.rewardEarned = false;
        this.callback = adcallback;
        this.placement = place;
        this.rewardedAd.showAd((Activity) NYAppConfig.getContext());
        this.adValue = 0;
        this.playCount++;
    }

    public NYRewardAds(String unitId, boolean isDefault) {
        this.unitId = unitId;
        this.isDefault = isDefault;
        // The ad object comes from MaxRewardedAd.getInstance rather than a constructor. Listeners
        // are set before the optional load so that its result reaches them.
        this.rewardedAd = MaxRewardedAd.getInstance(this.unitId, (Activity) NYAppConfig.getContext());
        this.rewardedAd.setListener(new NYRewardAdListener(this));
        this.rewardedAd.setRevenueListener(new NYRewardRevenueListener(this));

        if (isDefault) {
            load();
        }

    }


}
