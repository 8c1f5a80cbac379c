package com.nr.admodule.core.ads;

import com.applovin.mediation.MaxAd;

/**
 * Ad lifecycle callbacks. onAdRevenuePaid passes on the AppLovin MaxAd object itself.
 */
public interface MaxAdUtilListener {

    void onAdClose(boolean onComplete, String adSpaceCode);

    void loadSuccess();

    void onAdOpened();

    void loadErrorWithCode(int code, String msg);

    void earnedReward(String complete);

    void failToShow(String msg);

    void onAdRevenuePaid(MaxAd maxAd);

    void setWebCallback(String adSpaceCode);
}
