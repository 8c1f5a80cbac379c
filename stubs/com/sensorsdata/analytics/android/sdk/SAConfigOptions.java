package com.sensorsdata.analytics.android.sdk;

/**
 * Stand-in for Sensors Analytics' SAConfigOptions: the settings the SDK is started with. The
 * stand-in SDK sends nothing, so it reads none of them.
 */
public class SAConfigOptions {

    public SAConfigOptions(String serverUrl) {
    }

    public SAConfigOptions setFlushBulkSize(int flushBulkSize) {
        return this;
    }

    public SAConfigOptions setFlushInterval(int flushInterval) {
        return this;
    }

    public SAConfigOptions setAutoTrackEventType(int autoTrackEventType) {
        return this;
    }
}
