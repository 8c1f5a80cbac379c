package com.appsflyer.deeplink;

import org.json.JSONObject;

/**
 * Stand-in for AppsFlyer's DeepLink: the deep link's values, kept as the JSON object the run
 * supplied (keys deep_link_value, campaign, is_deferred and any other).
 */
public class DeepLink {

    private final JSONObject values;

    DeepLink(JSONObject values) {
        this.values = values;
    }

    public String getDeepLinkValue() {
        return getStringValue("deep_link_value");
    }

    public String getCampaign() {
        return getStringValue("campaign");
    }

    public String getStringValue(String key) {
        return values.isNull(key) ? null : values.optString(key);
    }

    public Boolean isDeferred() {
        return values.isNull("is_deferred") ? null : values.optBoolean("is_deferred");
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
