package com.android.installreferrer.api;

/**
 * Stand-in for the Play install referrer's ReferrerDetails: the referrer the app was installed
 * with. No click time is known here, so it is 0.
 */
public class ReferrerDetails {

    private final String installReferrer;

    ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return 0L;
    }
}
