package com.applovin.mediation;

/** Stand-in for AppLovin MAX: a loaded ad as its callbacks hand it over. */
public interface MaxAd {
    String getAdUnitId();

    MaxAdFormat getFormat();

    String getNetworkName();

    String getNetworkPlacement();

    String getCreativeId();

    String getPlacement();

    double getRevenue();

    String getRevenuePrecision();
}
