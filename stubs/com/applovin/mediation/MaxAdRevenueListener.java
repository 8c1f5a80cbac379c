package com.applovin.mediation;

/** Stand-in for AppLovin MAX: told of the revenue of each impression. */
public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
