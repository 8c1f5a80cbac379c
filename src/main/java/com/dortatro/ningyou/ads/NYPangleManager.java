/*
 * Forwards MAX paid-impression revenue to the Pangle SDK, but only after init has found the
 * pangle_roas flag turned on. Each call builds one JSON record from the ad, the revenue value and
 * the country code in the AppLovin SDK configuration. It then passes the record to
 * PAGSdk.setAdRevenue.
 */
package com.dortatro.ningyou.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NYPangleManager {
    public static NYPangleManager instance;

    public static NYPangleManager getInstance() {
        if (instance == null) {
            instance = new NYPangleManager();
        }
        return instance;
    }

    /**
     * False until init succeeds. While it is false, onAdRevenuePaid returns without reading the ad
     * or calling the SDK.
     */
    public boolean enabled = false;

    /**
     * Forwarding turns on only when the pangle_roas value from NYUtils.getMetaDataValue is exactly
     * "1". A null value would throw at equals.
     */
    public void init() {
        String metaValue = NYUtils.getMetaDataValue(NYAppConfig.getContext(), "pangle_roas");
        NYLogHelper.printI(" pangle roas:" + metaValue);
        if (!metaValue.equals("1")) {
            NYLogHelper.printI("未开启 pangle roas");
            return;
        }
        enabled = true;
    }

    public void onAdRevenuePaid(MaxAd maxAd, double value) {
        if (!enabled) return;
        String countryCode = AppLovinSdk.getInstance(NYAppConfig.getContext()).getConfiguration().getCountryCode();
        String networkName = maxAd.getNetworkName();
        String adUnitId = maxAd.getAdUnitId();
        String format = maxAd.getFormat().toString();
        String placement = maxAd.getPlacement();
        String networkPlacement = maxAd.getNetworkPlacement();

        JSONObject data = new JSONObject();
        try {
            // A new random UUID on each call gives every revenue record its own event_id.
            UUID uuid = UUID.randomUUID();
            data.put("event_id", (uuid == null ? "" : uuid.toString()));
            data.put("revenue", value);
            data.put("country_code", countryCode);
            data.put("network_name", networkName);
            data.put("ad_unit_id", adUnitId);
            // The format comes from getFormat().toString(), not from the label that NYAdRevenue
            // sends to Firebase.
            data.put("ad_format", format);
            data.put("placement", placement);
            data.put("network_placement", networkPlacement);
            data.put("device_ad_mediation_platform", "applovin_max_sdk");
        } catch (JSONException e) {
        }

        // JSON errors are ignored, so the record is sent with whatever fields were put before the
        // failure.
        PAGSdk.setAdRevenue(data);
    }
}
