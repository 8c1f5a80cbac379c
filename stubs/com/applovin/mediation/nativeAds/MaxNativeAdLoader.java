package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.StandInAd;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for AppLovin MAX: loads native ads into views of its own. A load succeeds on the main
 * looper; the ad's revenue is paid when its view is first on screen, unless it was destroyed.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private final Set<MaxAd> destroyed = new HashSet<>();
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            StandInAd ad = new StandInAd(adUnitId, MaxAdFormat.NATIVE);
            MaxNativeAdView view = new MaxNativeAdView(context, () -> {
                if (!destroyed.contains(ad) && revenueListener != null) {
                    revenueListener.onAdRevenuePaid(ad);
                }
            });
            if (listener != null) {
                listener.onNativeAdLoaded(view, ad);
            }
        });
    }

    public void destroy(MaxAd ad) {
        destroyed.add(ad);
    }
}
