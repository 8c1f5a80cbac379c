/*
 * Callbacks, mostly for load, open, reward, close, show-failure and revenue events; four carry an
 * adMark string, and the revenue callback receives the library's MaxAd.
 */
package com.nr.admodule.core.ads;

import com.applovin.mediation.MaxAd;

public interface MaxAdUtilListener {

    void onAdClose(boolean onComplete, String adMark);

    void loadSuccess();

    void onAdOpened();

    void loadErrorWithCode(int code, String adMark);

    void earnedReward(String adMark);

    void failToShow(String adMark);

    void onAdRevenuePaid(MaxAd maxAd);

    void setWebCallback(String callback);
}
