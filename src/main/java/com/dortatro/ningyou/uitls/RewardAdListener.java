/*
 * Turns rewarded-ad show results from the ad module into result strings for an NYADCallback, and
 * logs paid impressions. Unlike the interstitial listener, every close is checked for completion.
 * Revenue is passed to NYAdRevenue and logged as a "nyadinfosj" event, with no extra report to
 * NYAdManager. Load, open, reward and web callbacks do nothing.
 */
package com.dortatro.ningyou.uitls;

import com.applovin.mediation.MaxAd;
import com.nr.admodule.core.RewardedMob;
import com.nr.admodule.core.ads.MaxAdUtilListener;
import com.nr.datalog.api.NRDataApi;
import com.dortatro.ningyou.ads.NYAdRevenue;
import com.dortatro.ningyou.callback.NYADCallback;

import java.util.HashMap;

public final class RewardAdListener implements MaxAdUtilListener {
    public final AdModuleUtils adModuleUtils;
    public final NYADCallback callback;
    public final String placement;

    public RewardAdListener(AdModuleUtils adModuleUtils, NYADCallback nyadCallback, String placement) {
        this.adModuleUtils = adModuleUtils;
        this.callback = nyadCallback;
        this.placement = placement;
    }

    @Override
    public final void loadSuccess() {
    }

    @Override
    public final void loadErrorWithCode(int code, String msg) {
    }

    @Override
    public final void onAdOpened() {
    }

    @Override
    public final void earnedReward(String rewardName) {

    }

    /**
     * The parameter named placement hides the field. Inside this method, the name refers to the
     * argument, which is unused.
     */
    @Override
    public final void onAdClose(boolean complete, String placement) {
        // A completed view gives "0" and an early close gives "4".
        if (complete) {
            callback.OnResult("0");
        } else {
            callback.OnResult("4");
        }
    }

    @Override
    public final void failToShow(String msg) {
        callback.OnResult("2");
    }

    @Override
    public final void setWebCallback(String msg) {
    }

    @Override
    public final void onAdRevenuePaid(MaxAd ad) {
        NYAdRevenue.doNYAdRevenue("Reward", placement, ad);
        // The default revenue comes from the configured rewarded unit in
        // adModuleUtils.rewardIdConfig, not from ad.getAdUnitId().
        double defaultRevenue = RewardedMob.getInstance().getRevenue(adModuleUtils.rewardIdConfig.maxAdId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 9);
        map.put("ad_style", "REWARD");
        // Both revenues are scaled by 1000, so 0.003 is logged as 3.0.
        map.put("ad_format_revenue", ad.getRevenue() * 1000.0);
        map.put("ad_id", ad.getAdUnitId());
        map.put("ad_format_revenue_default", defaultRevenue * 1000.0);
        NRDataApi.getInstance().logEvent("nyadinfosj", map);
    }
}
