package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for AppLovin MAX: a rewarded ad unit, one instance per unit id until it is destroyed
 * (see FullscreenAd for how it plays).
 */
public class MaxRewardedAd extends FullscreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new ConcurrentHashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId) {
        return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return getInstance(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        listen(listener);
    }

    @Override
    public void destroy() {
        super.destroy();
        INSTANCES.remove(getAdUnitId(), this);
    }
}
