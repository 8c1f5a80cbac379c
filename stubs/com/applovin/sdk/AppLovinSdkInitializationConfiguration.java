/*
 * Carries the SDK key and mediation provider from the builder to the SDK's initialize, with no
 * checks on either value.
 */
package com.applovin.sdk;

/** Stand-in for AppLovin MAX: what the SDK is initialised with (SDK key, mediation provider). */
public final class AppLovinSdkInitializationConfiguration {
    final String sdkKey;
    final String mediationProvider;

    private AppLovinSdkInitializationConfiguration(Builder builder) {
        sdkKey = builder.sdkKey;
        mediationProvider = builder.mediationProvider;
    }

    public static Builder builder(String sdkKey) {
        return new Builder(sdkKey);
    }

    public static final class Builder {
        private final String sdkKey;
        private String mediationProvider;

        private Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            this.mediationProvider = mediationProvider;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
