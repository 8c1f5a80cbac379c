package com.appsflyer;

/** Stand-in for AppsFlyer's MediationNetwork: the mediation an ad revenue came through. */
public enum MediationNetwork {
    APPLOVIN_MAX
}
