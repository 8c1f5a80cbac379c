package com.applovin.mediation;

/** Stand-in for AppLovin MAX: callbacks of a rewarded ad. */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
