/*
 * Wraps one MAX banner view that starts loading when constructed and is shown or hidden over the
 * current Activity's content. showBanner attaches the view on first use, pins it to the top or
 * bottom and starts auto-refresh. Only on a change from hidden to visible does it mark the banner
 * showing and log an impression record. hideBanner reverses the visibility and stops refresh.
 * NYAppConfig.getContext() must be an Activity when showBanner first attaches the view.
 */
package com.dortatro.ningyou.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;

public class NYBannerAds {
    public final MaxAdView bannerView;
    /**
     * Every hideBanner call resets placement to NONE, while position keeps the last value passed
     * to showBanner.
     */
    public String placement = "NONE";
    public String position = "NONE";

    //显示状态
    public boolean showing = false;

    public Boolean loading = false;

    public NYBannerAds(String unitId) {
        bannerView = new MaxAdView(unitId, NYAppConfig.getContext());
        bannerView.setListener(new NYBannerAdListener(this));
        bannerView.setRevenueListener(new NYBannerRevenueListener(this));

        showing = false;
        // Hidden until a show, so that a show asked for before the first load displays it.
        bannerView.setVisibility(View.INVISIBLE);
        //加载广告
        bannerView.loadAd();
    }

    //隐藏
    public void hideBanner() {
        // Placement is cleared before the early return, so it is cleared even when the banner is
        // already hidden.
        placement = "NONE";
        if (bannerView.getVisibility() == View.INVISIBLE) {
            return;
        }
        this.showing = false;
        bannerView.setVisibility(View.INVISIBLE);
        bannerView.stopAutoRefresh();
        bannerView.invalidate();
    }

    public void showBanner(String placement, String pos) {
        this.placement = placement;
        this.position = pos;
        this.loading = true;

        if (bannerView == null) {
            return;
        }

        // The view is attached only once, and later shows reuse its layout params. Width is the
        // full screen width in pixels, and height is a fixed 150 pixels.
        if (bannerView.getParent() == null) {
            int width = NYAppConfig.getContext().getResources().getDisplayMetrics().widthPixels;
            int height = 150;
            FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(width, height);
            //设置添加到最上层
            ((Activity) NYAppConfig.getContext()).addContentView(bannerView, bannerLayoutParams);
        }
        FrameLayout.LayoutParams bannerParams = (FrameLayout.LayoutParams) bannerView.getLayoutParams();
        // Any pos other than exactly "bottom", including null, pins the banner to the top.
        if ("bottom".equals(pos)) {
            bannerParams.gravity = Gravity.BOTTOM;
        } else {
            bannerParams.gravity = Gravity.TOP;
        }
        //开始轮展
        bannerView.startAutoRefresh();
        NYLogHelper.printI("banner pos: " + pos);
        // When the banner is already visible, the call stops here. Gravity and refresh are
        // updated, but loading stays true and no impression record is logged again.
        if (bannerView.getVisibility() == View.VISIBLE) {
            return;
        }

        this.showing = true;
        this.loading = false;
        bannerView.setVisibility(View.VISIBLE);
        bannerView.invalidate();

        //打点
        NYAnalyticsManager.logAd(2, placement, "BANNER", bannerView.getAdUnitId(), "", "", "", 0.0, "0");
    }

}
