package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for AppLovin MAX: the SDK, one per process. initialize answers on the main looper
 * with the SDK's configuration; a run has no mediated networks to debug, so the mediation
 * debugger only logs the SDK's state.
 */
public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    private volatile AppLovinSdkInitializationConfiguration initConfig;

    private AppLovinSdk() {
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        initConfig = config;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onSdkInitialized(configuration);
            }
        });
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    public void showMediationDebugger() {
        AppLovinSdkInitializationConfiguration config = initConfig;
        Log.i("AppLovinSdk", config == null ? "not initialised"
                : "sdk key " + config.sdkKey + ", mediation " + config.mediationProvider + ", " + settings);
    }
}
