/*
 * Turns interstitial show results from the ad module into result strings for an NYADCallback, and
 * logs the revenue of each paid impression. Load, open, reward and web callbacks do nothing. On
 * close, the result depends on checkCloseResult. On revenue, the impression is passed to
 * NYAdRevenue, a "nyadinfosj" event is logged that pairs the impression's revenue with the
 * module's revenue for the configured interstitial unit, and extra follow-up placements also
 * report to NYAdManager.
 */
package com.dortatro.ningyou.uitls;

import com.applovin.mediation.MaxAd;
import com.nr.admodule.core.InterstitialMob;
import com.nr.admodule.core.ads.MaxAdUtilListener;
import com.nr.datalog.api.NRDataApi;
import com.dortatro.ningyou.ads.NYAdRevenue;
import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.manager.NYAdManager;

import java.util.HashMap;

public final class InterAdListener implements MaxAdUtilListener {
    public final AdModuleUtils adModuleUtils;
    /**
     * When false, every close reports "0", even an incomplete one.
     */
    public final boolean checkCloseResult;
    public final NYADCallback callback;
    public final String placement;

    public InterAdListener(AdModuleUtils adModuleUtils, boolean checkCloseResult, NYADCallback nyadCallback, String placement) {

        this.adModuleUtils = adModuleUtils;
        this.checkCloseResult = checkCloseResult;
        callback = nyadCallback;
        this.placement = placement;
    }

    @Override
    public final void loadSuccess() {

    }

    @Override
    public final void loadErrorWithCode(int loadCode, String loadMessage) {

    }

    @Override
    public final void onAdOpened() {


    }

    @Override
    public final void earnedReward(String rewardName) {

    }

    @Override
    public final void onAdClose(boolean complete, String adid) {
        // With checkCloseResult true, a close with complete=false gives "4". With checkCloseResult
        // false, the same close gives "0".
        if (checkCloseResult) {
            if (complete) {
                callback.OnResult("0");
            } else {
                callback.OnResult("4");
            }
        } else {
            callback.OnResult("0");
        }
    }

    @Override
    public final void failToShow(String msg) {
        callback.OnResult("2");
    }

    @Override
    public final void setWebCallback(String type) {

    }

    @Override
    public final void onAdRevenuePaid(MaxAd ad) {
        NYAdRevenue.doNYAdRevenue("Inter", placement, ad);
        // The default revenue is looked up by the configured interstitial unit id in
        // adModuleUtils.insertIdConfig, not by ad.getAdUnitId(). The logged event can therefore
        // hold two different unit sources.
        double defaultRevenue = InterstitialMob.getInstance().getRevenue(adModuleUtils.insertIdConfig.maxAdId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 9);
        map.put("ad_style", "INTER");
        // Both revenues are scaled by 1000 before logging, so 0.002 is logged as 2.0.
        map.put("ad_format_revenue", ad.getRevenue() * 1000.0);
        map.put("ad_id", ad.getAdUnitId());
        map.put("ad_format_revenue_default", defaultRevenue * 1000.0);
        NRDataApi.getInstance().logEvent("nyadinfosj", map);
        // This passes the raw, unscaled revenue, and only for placements that NYAdManager treats
        // as extra follow-up interstitials.
        if (NYAdManager.isExtraFollowInsertFrom(placement)) {
            NYAdManager.getInstance().reportExtraInter(ad.getRevenue());
        }
    }
}
