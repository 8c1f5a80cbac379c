package com.appsflyer.deeplink;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for AppsFlyer's DeepLinkResult: the deep link the run supplies in the system property
 * {@code ny.appsflyer.deeplink} (a JSON object of its values, or a plain link taken as its
 * deep_link_value) is FOUND; with none it is NOT_FOUND; a malformed one is an ERROR.
 */
public class DeepLinkResult {

    public enum Status {
        FOUND, NOT_FOUND, ERROR
    }

    private final Status status;
    private final DeepLink deepLink;
    private final String error;

    private DeepLinkResult(Status status, DeepLink deepLink, String error) {
        this.status = status;
        this.deepLink = deepLink;
        this.error = error;
    }

    /** The result for the deep link this run supplies. */
    public static DeepLinkResult fromRun() {
        String link = System.getProperty("ny.appsflyer.deeplink");
        if (link == null || link.isEmpty()) {
            return new DeepLinkResult(Status.NOT_FOUND, null, null);
        }
        try {
            JSONObject values = link.trim().startsWith("{")
                    ? new JSONObject(link) : new JSONObject().put("deep_link_value", link);
            return new DeepLinkResult(Status.FOUND, new DeepLink(values), null);
        } catch (JSONException e) {
            return new DeepLinkResult(Status.ERROR, null, e.getMessage());
        }
    }

    public Status getStatus() {
        return status;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public String getError() {
        return error;
    }
}
