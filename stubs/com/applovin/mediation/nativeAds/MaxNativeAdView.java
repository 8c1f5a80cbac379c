package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for AppLovin MAX: the view a native ad is rendered into. The first time it is put on
 * screen (attached to a window) counts its impression.
 */
public class MaxNativeAdView extends FrameLayout {
    private Runnable onImpression;

    MaxNativeAdView(Context context, Runnable onImpression) {
        super(context);
        this.onImpression = onImpression;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (onImpression != null) {
            Runnable impression = onImpression;
            onImpression = null;
            impression.run();
        }
    }
}
