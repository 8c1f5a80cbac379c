/*
 * Drives the rewarded ad lifecycle for a shared NYRewardAds. Loads set loadState and adValue,
 * while clicks, rewards and failures go to NYAnalyticsManager.logAd under "REWARDED". Whether the
 * user earned the reward is carried between callbacks in rewardEarned, which onUserRewarded sets
 * and onAdHidden reads and clears. For the close to be reported as "0", the reward event must
 * therefore arrive before the hide event.
 */
package com.dortatro.ningyou.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.uitls.NYLogHelper;

public final class NYRewardAdListener implements MaxRewardedAdListener {
    public final NYRewardAds rewardAds;

    public NYRewardAdListener(NYRewardAds rewardAds) {
        this.rewardAds = rewardAds;
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        NYLogHelper.printI("激励广告预加载成功!!!");
        rewardAds.adValue = ad.getRevenue();
        NYAnalyticsManager.logAd(1, "PreLoad", "REWARDED",
                ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "0");
        rewardAds.loadState = NYAdLoadState.SUCCESS;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        // Rewarded ad is now visible to the user
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Rewarded ad is hidden.
        NYLogHelper.printI("onRewardAdHidden[" + ad.getPlacement() + "]");
        rewardAds.loadState = NYAdLoadState.NONE;
        // Result "0" when a reward was granted during this showing, "4" when the ad closed without
        // one; clearing the flag after use means the next ad starts without a reward.
        if (rewardAds.rewardEarned) {
            rewardAds.callback.OnResult("0");
            rewardAds.rewardEarned = false;
        } else {
            rewardAds.callback.OnResult("4");
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        // Rewarded Ad clicked
        String placement = ad.getPlacement();
        NYLogHelper.printI("onRewardAdClicked[" + placement + "]");
        NYAnalyticsManager.logAd(3, placement, "REWARDED",
                ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "0");
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        NYLogHelper.printI("onRewardAdLoadFailed:[" + error.getCode() + "]," + error.getMessage());
        NYAnalyticsManager.logAd(5, "PreLoad", "REWARDED",
                adUnitId, "", "", error.getMessage(), 0.0, "" + error.getCode());
        rewardAds.loadState = NYAdLoadState.FAIL;
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        String placement = ad.getPlacement();
        NYLogHelper.printI("onRewardAdDisplayFailed[" + placement + "]:[" + error.getCode() + "]," + error.getMessage());
        NYAnalyticsManager.logAd(6, placement, "REWARDED",
                ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "" + error.getCode());
        // Unlike the interstitial listener, the callback runs before loadState is reset, so code
        // inside OnResult still sees the previous state.
        rewardAds.callback.OnResult("2");
        rewardAds.loadState = NYAdLoadState.NONE;
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Rewarded ad was displayed and user should receive the reward
        String placement = ad.getPlacement();
        rewardAds.rewardEarned = true;
        // The event logged with code 4 is recorded here when the reward is granted, while
        // onAdDisplayed logs nothing.
        NYAnalyticsManager.logAd(4, placement, "REWARDED",
                ad.getAdUnitId(), ad.getNetworkName(), ad.getNetworkPlacement(), ad.getCreativeId(), ad.getRevenue(), "0");
    }
}
