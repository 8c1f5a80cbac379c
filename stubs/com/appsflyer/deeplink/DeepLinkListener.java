package com.appsflyer.deeplink;

/** Stand-in for AppsFlyer's deep link listener: told the deep link the app was opened with. */
public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult result);
}
