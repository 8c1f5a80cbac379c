/*
 * Fans each paid ad impression out to analytics and revenue tracking. doNYAdRevenue takes an ad
 * format string, a placement and the MAX ad. It notifies the strategy and module helpers, sends a
 * JSON revenue payload through NYAnalyticsManager, logs the revenue to AppsFlyer in USD, then
 * updates the revenue and per-format counters. onAdRevenuePaid separately logs Firebase impression
 * events and keeps running totals in SharedPreferences, one per RevenueTier. Each time a total
 * reaches its tier's threshold, that tier's event fires and the total resets. The preference
 * handles are static and are created on the first onAdRevenuePaid call.
 */
package com.dortatro.ningyou.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.manager.NYStrategyManager;
import com.dortatro.ningyou.uitls.AdModuleUtils;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYStrategyUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告收益相关的
 */
public class NYAdRevenue {
    public static class EventName {
        public static final String REVENUE = "ny_ads_imp_rev";//广告收益
    }

    /**
     * The same revenue value is written under three keys: REVENUE_AF, REVENUE_FIREBASE and
     * AD_REVENUE.
     */
    public static class EventParam {
        public static final String COUNTRY = "country";
        public static final String REVENUE_TYPE = "revenue_type";
        public static final String REVENUE_AF = "af_revenue";
        public static final String REVENUE_FIREBASE = "value";//firebase 定义的广告收益读取字段
        public static final String AD_REVENUE = "ad_revenue1";
        public static final String AD_UNIT = "ad_unit";
        public static final String AD_POSITION = "ad_position";
        public static final String NETWORK_NAME = "networkName";
        public static final String NETWORK_PLACEMENT = "networkPlacement";
        public static final String CREATIVE_ID = "creative_id";
        public static final String PURCHASE_POSITION = "purchase_position";
        public static final String PURCHASE_PRICE = "purchase_price1";
    }

    /**
     * Callers pass these format strings as type. NYAdType.getAdType maps Reward, Inter, Banner and
     * Native to enum values, and any other string, including Purchase, to NONE.
     */
    public static class RevenueType {
        public static final String Reward = "Reward";
        public static final String Inter = "Inter";
        public static final String Banner = "Banner";
        public static final String Native = "Native";
        public static final String Purchase = "Purchase";
    }

    //谷歌的广告ROAS 流程
    public static final List<RevenueTier> revenueTiers = Arrays.asList(new RevenueTier("TaichiTroasCache", "Total_Ads_Revenue_001", 0.01), new RevenueTier("TaichiTroasCache005", "Total_Ads_Revenue_005", 0.05), new RevenueTier("TaichiTroasCache01", "Total_Ads_Revenue_01", 0.1));
    /**
     * Opened lazily by onAdRevenuePaid on a preferences file named TaichiTroasCache. Each tier's
     * cacheKey is a float entry in it, and the shared editor holds the puts until commit.
     */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    //appflyer打点
    public static void doNYAdRevenue(String type, String adPosition, MaxAd ad) {
        // type must be non-null, because getAdType calls equals on it. Only JSONException is
        // caught, so any runtime exception escapes to the caller. The strategy and module
        // notifications run before the JSON is built, so they still happen if a put fails.
        try {
            NYAdType adType = NYAdType.getAdType(type);
            //记录展示
            NYStrategyManager.getInstance().onAdRevenuePaid(adType, ad);
            NYStrategyUtils.getInstance().onAdRevenuePaid(ad);
            AdModuleUtils.getInstance().reportAdValue(adType, ad.getRevenue());

            // JSONObject.put rejects NaN or infinite doubles with JSONException. The catch below
            // then skips both analytics events, the AppsFlyer log and all counter updates.
            JSONObject jsonparam = new JSONObject();
            double revenue=ad.getRevenue();//正常应该是USD
            jsonparam.put(EventParam.REVENUE_TYPE, type);
            jsonparam.put(EventParam.REVENUE_AF, revenue);
            jsonparam.put(EventParam.REVENUE_FIREBASE, revenue);
            jsonparam.put(EventParam.AD_REVENUE, revenue);
            jsonparam.put(EventParam.COUNTRY, "NONE");
            jsonparam.put(EventParam.AD_POSITION, adPosition);
            jsonparam.put(EventParam.AD_UNIT, ad.getAdUnitId());
            jsonparam.put(EventParam.NETWORK_NAME, ad.getNetworkName());
            jsonparam.put(EventParam.NETWORK_PLACEMENT, ad.getNetworkPlacement());
            jsonparam.put(EventParam.CREATIVE_ID, ad.getCreativeId());

            // The same payload is sent under two event names.
            NYAnalyticsManager.sendEvent_new(EventName.REVENUE, jsonparam.toString(), NYAnalyticsManager.reportType_SensorsAndAppsflyer);
            NYAnalyticsManager.sendEvent_new("event_revenue", jsonparam.toString(), NYAnalyticsManager.reportType_SensorsAndAppsflyer);

            //af sdk
            AFAdRevenueData afdata = new AFAdRevenueData(ad.getNetworkName(), MediationNetwork.APPLOVIN_MAX, "USD", ad.getRevenue());
            // Currency is fixed to USD and the mediation network to APPLOVIN_MAX, with no extra
            // parameters.
            AppsFlyerLib.getInstance().logAdRevenue(afdata, null);

            // The cast applies to getRevenue before the multiply, so the product is computed in
            // float. A revenue of 0.0025 is recorded as 0.25.
            NYStrategyUtils.getInstance().recordAdRevenue((float) ad.getRevenue() * 100);
            // Only Reward and Inter have count methods. Banner, Native and any other type go
            // straight to recordAdImpression.
            if (type.equals(RevenueType.Reward)) {
                NYStrategyUtils.getInstance().recordRewardAdCount();
            } else if (type.equals(RevenueType.Inter)) {
                NYStrategyUtils.getInstance().recordInterAdCount();
            }
            NYStrategyUtils.getInstance().recordAdImpression(type, ad);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //谷歌的广告ROAS 流程
    /**
     * 广告收益回调
     *
     * @param ad 广告信息
     * @param value 广告收益
     */
    public static void onAdRevenuePaid(MaxAd ad, double value) {
        // The first call opens the preferences and creates one editor, and later calls reuse both.
        if (prefs == null) {
            prefs = NYAppConfig.getContext().getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
        }


        // One Bundle is logged twice, as ad_impression and as Ad_Impression_Revenue, with value in
        // USD.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(NYAppConfig.getContext());
        //发送广告收益每一笔收益事件
        Bundle firebaseParam = new Bundle();
        firebaseParam.putString("ad_platform", "appLovin");
        firebaseParam.putString("ad_source", ad.getNetworkName());
        firebaseParam.putString("ad_format", ad.getFormat().getLabel());
        firebaseParam.putString("ad_unit_name", ad.getAdUnitId());
        firebaseParam.putDouble("value", value);
        firebaseParam.putString("currency", "USD");
        mFirebaseAnalytics.logEvent("ad_impression", firebaseParam);
        //新增log event Ad_Impression_Revenue参数值value
        mFirebaseAnalytics.logEvent("Ad_Impression_Revenue", firebaseParam);

        //发送taichi事件
        for (RevenueTier revenueTier : revenueTiers) {
            // Each tier adds value to its own stored total. Example with the 0.01 tier: a stored
            // 0.004 plus a value of 0.007 gives 0.011, which reaches the threshold, so the event
            // is logged with value 0.011 and the total resets to 0. With a value of 0.005, the sum
            // 0.009 is stored instead. Totals are kept as float.
            float completeRevenue = (float) (prefs.getFloat(revenueTier.cacheKey, 0f) + value);
            if (completeRevenue >= revenueTier.threshold) {
                Bundle params = new Bundle();
                params.putDouble("value", completeRevenue);
                params.putString("currency", "USD");
                mFirebaseAnalytics.logEvent(revenueTier.eventName, params);
                prefsEditor.putFloat(revenueTier.cacheKey, 0f);//重置
                NYLogHelper.printI("send Taichi event " + revenueTier.eventName);
            } else {
                prefsEditor.putFloat(revenueTier.cacheKey, completeRevenue);//记录
                NYLogHelper.printI("record Taichi event " + revenueTier.eventName + " " + completeRevenue);
            }
        }
        // commit writes all tier totals synchronously in one batch, so the running totals persist
        // between calls and app runs.
        prefsEditor.commit();
    }


}
