package com.applovin.sdk;

/** Stand-in for AppLovin MAX: names of mediation providers. */
public final class AppLovinMediationProvider {
    public static final String MAX = "max";

    private AppLovinMediationProvider() {
    }
}
