package com.android.installreferrer.api;

/** Stand-in for the Play install referrer's state listener: told when the connection is set up. */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
