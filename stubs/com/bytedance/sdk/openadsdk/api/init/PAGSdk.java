package com.bytedance.sdk.openadsdk.api.init;

import android.util.Log;

import org.json.JSONObject;

/** Stand-in for Pangle's SDK: the ad revenue the app reports to it is logged. */
public final class PAGSdk {
    private PAGSdk() {
    }

    public static void setAdRevenue(JSONObject revenue) {
        Log.i("PAGSdk", "ad revenue " + revenue);
    }
}
