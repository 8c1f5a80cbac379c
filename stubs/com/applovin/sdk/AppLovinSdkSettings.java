package com.applovin.sdk;

/** Stand-in for AppLovin MAX: the SDK's settings; the code sets the user id. */
public final class AppLovinSdkSettings {
    private volatile String userIdentifier;

    AppLovinSdkSettings() {
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    @Override
    public String toString() {
        return "userIdentifier=" + userIdentifier;
    }
}
