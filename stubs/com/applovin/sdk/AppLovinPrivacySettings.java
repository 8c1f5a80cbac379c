package com.applovin.sdk;

import android.util.Log;

/** Stand-in for AppLovin MAX: keeps the user's consent that the app hands over. */
public final class AppLovinPrivacySettings {
    private static volatile boolean hasUserConsent;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean consent) {
        hasUserConsent = consent;
        Log.i("AppLovinSdk", "has user consent: " + hasUserConsent);
    }
}
