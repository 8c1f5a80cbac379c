package com.appsflyer.attribution;

/** Stand-in for AppsFlyer's request listener: told whether the SDK's start succeeded. */
public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int errorCode, String errorDesc);
}
