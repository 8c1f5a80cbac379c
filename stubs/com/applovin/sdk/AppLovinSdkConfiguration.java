package com.applovin.sdk;

import java.util.Locale;

/**
 * Stand-in for AppLovin MAX: what the SDK learned at start. The country is the device's locale
 * country; the geography is unknown without one and "other" with one.
 */
public final class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography { GDPR, OTHER, UNKNOWN }

    AppLovinSdkConfiguration() {
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }

    public ConsentFlowUserGeography getConsentFlowUserGeography() {
        return getCountryCode().isEmpty() ? ConsentFlowUserGeography.UNKNOWN : ConsentFlowUserGeography.OTHER;
    }
}
