package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.StandInAd;

/**
 * Stand-in for AppLovin MAX: what an interstitial and a rewarded ad share. A load succeeds on the
 * main looper, from any thread it is asked on. A show plays on the main looper: displayed, the
 * reward (rewarded ads), the revenue, hidden; the shown ad is used up, so the unit is not ready
 * until it loads again. Showing with nothing loaded fails with code -24.
 */
abstract class FullscreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private volatile MaxAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    private volatile StandInAd loaded;
    private volatile boolean destroyed;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    void listen(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isReady() {
        return loaded != null && !destroyed;
    }

    public void loadAd() {
        onMain(() -> {
            if (destroyed) {
                return;
            }
            StandInAd ad = new StandInAd(adUnitId, format);
            loaded = ad;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public void showAd(String placement, String customData) {
        onMain(() -> {
            MaxAdListener l = listener;
            StandInAd ad = isReady() ? loaded : null;
            loaded = null;
            if (ad == null) {
                if (l != null) {
                    l.onAdDisplayFailed(new StandInAd(adUnitId, format), new MaxError() {
                        public int getCode() {
                            return -24;
                        }

                        public String getMessage() {
                            return "no ad is ready to show";
                        }
                    });
                }
                return;
            }
            ad.setPlacement(placement);
            if (l != null) {
                l.onAdDisplayed(ad);
            }
            if (l instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) l).onUserRewarded(ad, new MaxReward() { });
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (l != null) {
                l.onAdHidden(ad);
            }
        });
    }

    public void showAd(Activity activity) {
        showAd(null, null);
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
    }
}
