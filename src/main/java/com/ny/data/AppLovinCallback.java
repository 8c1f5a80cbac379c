/*
 * Parses the server-to-server reply into a BizInfo and, once it carries a campaign name, sets the
 * helper's applovinReady flag and shuts down the helper's scheduler executor. Names starting with
 * "nyg" are first split on underscores and dispatched as an attribution.
 */
package com.ny.data;

import android.text.TextUtils;

import com.nr.datalog.model.BizInfo;

import java.util.concurrent.ExecutorService;

/**
 * Handles the AppLovin server-to-server reply. Once a campaign name arrives it sets applovinReady
 * and shuts down scheduler.
 */
public final class AppLovinCallback implements RequestCallback {

    public final AttributeHelper helper;

    public AppLovinCallback(AttributeHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onStart() {}

    @Override
    public void onFinish() {}

    @Override
    public void onSuccess(String data) {
        BizInfo bizInfo = GsonUtils.fromJson(data, BizInfo.class);
        // A reply that does not parse leaves the flag unset and the scheduler running.
        if (bizInfo == null) {
            Logger.debug("[APPLOVIN] MED====>  bizInfo is null");
            return;
        }
        Logger.debug("[APPLOVIN] MED====>  s2s info:" + bizInfo.toString());

        String cam = bizInfo.getCampaignName();
        if (TextUtils.isEmpty(cam)) return;
        Logger.debug("[APPLOVIN] MED====>  s2s cam:" + cam);

        if (!TextUtils.isEmpty(cam) && cam.startsWith("nyg")) {
            String[] array = cam.split("_");
            // A "nyg" name with fewer than four parts, such as "nyg_a_b", returns before the flag
            // is set, so the scheduler keeps running.
            if (array.length < 4) {
                return;
            }
            // For "nyg_a_b_c" this passes a, b, "0", c, then "16", three empty strings and the
            // full name twice.
            helper.dispatchAttribution(array[1], array[2], "0", array[3], "16", "", "", "", cam, cam);
        }
        helper.applovinReady = true;
        Logger.debug("[APPLOVIN] stopSchedule");
        ExecutorService executor = helper.scheduler;
        if (executor != null && !executor.isShutdown()) {
            try {
                helper.scheduler.shutdown();
                Logger.debug("[APPLOVIN] stopSchedule success");
            } catch (Exception e) {
                Logger.info("[APPLOVIN] Exception:: msg = " + e.getMessage());
            }
        }
    }

    @Override
    public void onError(int code, String msg) {}
}
