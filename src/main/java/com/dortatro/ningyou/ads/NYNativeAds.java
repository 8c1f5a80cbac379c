/*
 * Loads MAX native ads for one unit and draws the ready ad view inside a full-screen
 * RelativeLayout added over the current Activity. isNativeAdReady only reports whether
 * nativeAdView is set. showNative places that view at a rectangle given as JSON. hideNative hides
 * the container, drops the view and requests a new ad.
 */
package com.dortatro.ningyou.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;

import org.json.JSONObject;

public class NYNativeAds {

    public MaxNativeAdLoader nativeLoader = null;
    public MaxAd currentAd;
    /**
     * Null until an ad view is assigned to it; hideNative sets it back to null.
     */
    public MaxNativeAdView nativeAdView = null;
    public RelativeLayout container;
    public final String unitId;



    public NYNativeAds(String unitId) {
        this.unitId = unitId;
        this.nativeLoader = new MaxNativeAdLoader(unitId, NYAppConfig.getContext());
        this.nativeLoader.setNativeAdListener(new NYNativeAdListener(this));
        this.nativeLoader.setRevenueListener(new NYNativeRevenueListener(this));
        this.nativeLoader.loadAd();
    }

    public void hideNative() {
        // Returns at once before the first showNative that gets past the readiness checks, because
        // the container is only created there.
        if (container == null) return;
        nativeLoader.loadAd();//加载新广告
        container.setVisibility(View.INVISIBLE);
        this.nativeAdView = null;
        nativeLoader.loadAd();//加载新广告
    }

    public boolean isNativeAdReady() {
        return this.nativeAdView != null;
    }

    /**
     * Result codes: "3" when there is no loader and "1" when no ad view is ready. A successful
     * show invokes no callback.
     */
    public void showNative(String placement, String rect, NYADCallback adcallback) {
        if (this.nativeLoader == null) {
            adcallback.OnResult("3");
            return;
        }

        if (this.nativeAdView == null) {
            adcallback.OnResult("1");
            return;
        }
        if (this.container == null) {
            Activity act = ((Activity) NYAppConfig.getContext());
            this.container = new RelativeLayout(act);
            act.addContentView(this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
        // Clearing first keeps a single ad view in the container across repeated shows.
        this.container.removeAllViews();
        int w = 500;
        int h = 500;
        int x = 0;
        int y = 0;
        // Fields are read in order, and a failure leaves the remaining ones at their defaults. For
        // example, {"width":300,"height":200} with no x gives a 300 by 200 view at 0,0 and logs
        // the error.
        try {
            JSONObject params = new JSONObject(rect);
            w = params.getInt("width");
            h = params.getInt("height");
            x = params.getInt("x");
            y = params.getInt("y");
        } catch (Exception ex) {
            NYLogHelper.printE("Native Ads resetLayout " + ex.getMessage());
        }

        NYLogHelper.printI("Native Ads " + "x:" + x + ",y:" + y + ",width:" + w + ",height:" + h);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        // The view is anchored at the container's top-left and moved by translation, so x and y
        // are pixel offsets from that corner.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.nativeAdView.setTranslationX(x);
        this.nativeAdView.setTranslationY(y);
        this.nativeAdView.setLayoutParams(params);
        this.container.addView(this.nativeAdView);
        this.container.setVisibility(View.VISIBLE);

    }


}
