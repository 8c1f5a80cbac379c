package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.StandInAd;

/**
 * Stand-in for AppLovin MAX: a banner view. A load succeeds on the main looper; a loaded banner
 * that is on screen (attached and visible) counts an impression and pays its revenue. While auto
 * refresh is on, it loads anew every 30 seconds.
 */
public class MaxAdView extends FrameLayout {
    private static final long REFRESH_MS = 30_000;

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private final Runnable refresh = this::refreshLoad;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd() {
        FullscreenAd.onMain(() -> {
            StandInAd ad = new StandInAd(adUnitId, MaxAdFormat.BANNER);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            if (getParent() != null && getVisibility() == View.VISIBLE && revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    private void refreshLoad() {
        loadAd();
        postDelayed(refresh, REFRESH_MS);
    }

    public void startAutoRefresh() {
        stopAutoRefresh();
        postDelayed(refresh, REFRESH_MS);
    }

    public void stopAutoRefresh() {
        removeCallbacks(refresh);
    }
}
