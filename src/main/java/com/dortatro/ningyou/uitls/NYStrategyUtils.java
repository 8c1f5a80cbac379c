/*
 * Tracks cumulative ad revenue, purchase revenue, rewarded and interstitial counts and cleared
 * levels, persisting each in NYStorageUtils. It fires milestone analytics events when a counter
 * reaches a threshold from a server-fetched strategy. init reloads the counters, and
 * initStrategyConfig requests the strategy, which parseStrategy stores in the threshold arrays.
 * The record methods update and persist a counter and then check thresholds. Those that check
 * thresholds do so only within 24 hours of NYAppConfig.getCreateTime(). Each milestone is flagged
 * in storage under its own event name, so it fires at most once across runs.
 */
package com.dortatro.ningyou.uitls;

import com.applovin.mediation.MaxAd;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.manager.NYFacebookManager;
import com.dortatro.ningyou.manager.NYStrategyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报投放策略
 */
public class NYStrategyUtils {
    /**
     * Sum of recordAdRevenue prices. It is compared directly with the adValueStrategy thresholds
     * and stops growing once the 24-hour window has passed.
     */
    public float adRevenue = 0.0f;
    /**
     * Sum of raw purchase prices, which this code treats as cents, as the divisions by 100
     * elsewhere show.
     */
    public float totalIAPRevenue = 0.0f;
    public int rewardCount = 0;
    public int interCount = 0;
    public int successLevel = 0;

    /**
     * Thresholds from strategy key "0". The entry at index i controls the event "ny_ad_value" + (i
     * + 1).
     */
    public JSONArray adValueStrategy = new JSONArray();
    /**
     * Thresholds from strategy key "1". The entry at index i controls the event "total_revenue" +
     * (i + 1).
     */
    public JSONArray totalRevenueStrategy = new JSONArray();

    /**
     * Static and raw-typed, so every instance shares it. It starts as 5, 10, 20, 40 and is
     * replaced by strategy key "2". Its events are named by the threshold value, e.g.
     * "ad_amount_20", not by index.
     */
    public static final ArrayList adCountStrategy = new ArrayList<>(Arrays.asList(5, 10, 20, 40));
    /**
     * Thresholds from strategy key "3". Index i controls "success_level_" + (i + 1), so event
     * names follow position rather than level number.
     */
    public JSONArray levelStrategy = new JSONArray();
    /**
     * Only reportStrategyEvents checks this flag. The count and level milestones use whatever
     * their lists hold, whether defaults or empty.
     */
    public boolean strategyLoaded = false;
    /**
     * Creates the shared instance lazily on first call.
     */
    public static NYStrategyUtils getInstance() {
        if (instance == null) {
            instance = new NYStrategyUtils();
        }
        return instance;
    }

    /**
     * The response nests JSON inside strings. The outer "data" is itself a JSON string whose own
     * "data" string holds the keyed threshold arrays, so each level is decoded separately. A
     * missing key keeps the previous array. Any exception is only logged, which leaves the arrays
     * replaced so far and strategyLoaded unchanged.
     */
    public final void parseStrategy(String result) {
        try {
            NYLogHelper.printI("Strategy:" + result);
            JSONObject jsonObject = new JSONObject(result);
            // Without a top-level "data" key, nothing changes and strategyLoaded stays as it was.
            if (jsonObject.has("data")) {
                JSONObject data = new JSONObject(jsonObject.getString("data"));
                JSONObject strategy = new JSONObject(data.getString("data"));

                if (strategy.has("0")) {
                    adValueStrategy = new JSONArray(strategy.getString("0"));
                    NYLogHelper.printI("广告价值策略: " + adValueStrategy.toString());
                }
                if (strategy.has("1")) {
                    totalRevenueStrategy = new JSONArray(strategy.getString("1"));
                    NYLogHelper.printI("总价值策略: " + totalRevenueStrategy.toString());
                }
                if (strategy.has("2")) {
                    JSONArray jsonArray =  new JSONArray(strategy.getString("2"));
                    // The list is cleared first, so the server list replaces the defaults rather
                    // than being appended to them.
                    adCountStrategy.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        adCountStrategy.add(jsonArray.getInt(i));
                    }
                    NYLogHelper.printI("广告数量策略: " + adCountStrategy.toString());
                }
                if (strategy.has("3")) {
                    levelStrategy = new JSONArray(strategy.getString("3"));
                    NYLogHelper.printI("通关等级策略: " + levelStrategy.toString());
                }
                // This is set even when none of the four keys were present, in which case the
                // empty arrays make reportStrategyEvents fire nothing.
                strategyLoaded = true;
            }
        } catch (Exception e) {
            NYLogHelper.printE(e.getMessage());
        }
    }

    /**
     * Returns true while the time elapsed since the app's create time is at most 86,400,000 ms. A
     * create time 23 hours ago gives true, and one 25 hours ago gives false.
     */
    public boolean checkInTime() {
        Calendar calendar = Calendar.getInstance();
        if (calendar.getTime().getTime() - NYAppConfig.getCreateTime() > 1000 * 60 * 60 * 24) {
            NYLogHelper.printI("大于24小时: " + (calendar.getTime().getTime() - NYAppConfig.getCreateTime()));
            return false;
        }
        return true;
    }

    /**
     * Backing field for getInstance.
     */
    public static NYStrategyUtils instance = null;

    /**
     * Each stored value is converted through toString and then parsed, so numbers and strings both
     * load, and the defaults give 0. This must run before the record methods; otherwise they would
     * count from 0 and overwrite the stored totals on their next save.
     */
    public void init() {
        adRevenue = Float.parseFloat(NYStorageUtils.getInstance().getData(NYStorageUtils.StorageName.AD_REVENUE, 0.0).toString());
        totalIAPRevenue = Float.parseFloat(NYStorageUtils.getInstance().getData(NYStorageUtils.StorageName.IAP_REVENUE, 0.0).toString());
        rewardCount = Integer.parseInt(NYStorageUtils.getInstance().getData(NYStorageUtils.StorageName.REWARD_COUNT, 0).toString());
        interCount = Integer.parseInt(NYStorageUtils.getInstance().getData(NYStorageUtils.StorageName.INTER_COUNT, 0).toString());
        successLevel = Integer.parseInt(NYStorageUtils.getInstance().getData(NYStorageUtils.StorageName.SUCCESS_LEVEL, 0).toString());
        NYLogHelper.printI("累计广告价值: " + adRevenue + " iap价值:" + totalIAPRevenue);
    }

    /**
     * isoCode falls back to "-1" when there is no user info. A non-numeric game id throws in
     * parseInt, so no request is sent and the exception is only printed. The response is handed to
     * parseStrategy.
     */
    public void initStrategyConfig() {
        try {
            JSONObject accountInfo = NYAppConfig.getNRUserInfo();
            JSONObject jsonObject = new JSONObject();
            String isoCode = "-1";
            if (accountInfo != null) {
                isoCode = accountInfo.getString("isoCode");
            }
            NYLogHelper.printI("开始请求投放策略");
            jsonObject.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            jsonObject.put("isoCode", isoCode);
            NYHttpClient.DoRequest("ReqGetPolicyAbroad", jsonObject, this::parseStrategy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts cents to USD, so 499 becomes 4.99. Nothing is sent after the 24-hour window, and a
     * JSONException is rethrown unchecked.
     */
    public void onFirstPurchase(float price) {
        if (!getInstance().checkInTime()) {
            return;
        }
        double priceUsd = price / 100.0;

        final String eventType = "ny_first_purchase";
        final JSONObject eventData = new JSONObject();
        try {
            eventData.put("value", priceUsd);
            eventData.put("currency", "USD");
            eventData.put("af_revenue", priceUsd);

            NYAnalyticsManager.sendEvent(eventType, eventData.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Same conversion and window as onFirstPurchase, but under the member purchase event name.
     */
    public void onMemberPurchase(float price) {
        if (!getInstance().checkInTime()) {
            return;
        }
        double priceUsd = price / 100.0;
        final String eventType = "ny_member_purchase";
        final JSONObject eventData = new JSONObject();
        try {
            eventData.put("value", priceUsd);
            eventData.put("currency", "USD");
            eventData.put("af_revenue", priceUsd);
            NYAnalyticsManager.sendEvent(eventType, eventData.toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Impressions below 0.01 are dropped: 0.004 sends nothing, while 0.012 sends the event to both
     * channels named by reportType_SensorsAndAppsflyer.
     */
    public void onAdRevenuePaid(MaxAd maxAd) {
        if (!getInstance().checkInTime()) {
            return;
        }
        double revenue = maxAd.getRevenue();
        if (revenue < 0.01) {
            return;
        }
        final String eventType = "ny_ad_impression";
        final JSONObject eventData = new JSONObject();
        try {
            eventData.put("currency", "USD");
            eventData.put("af_revenue", revenue);
            NYAnalyticsManager.sendEvent_new(eventType, eventData.toString(), NYAnalyticsManager.reportType_SensorsAndAppsflyer);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * The "_all" event is sent for Reward and Inter regardless of app age. Within 24 hours, the
     * matching per-style event and "ny_ads_imp_rev_d0" follow, and the latter is sent for any
     * adStyle, including other values. A null adStyle throws.
     */
    public void recordAdImpression(String adStyle, MaxAd maxAd) {
        double revenue = maxAd.getRevenue();

        final JSONObject eventData = new JSONObject();
        try {
            eventData.put("ad_platform", "appLovin");
            eventData.put("ad_source", maxAd.getNetworkName());
            eventData.put("ad_format", maxAd.getFormat().getLabel());
            eventData.put("ad_unit_name", maxAd.getAdUnitId());

            eventData.put("value", revenue);
            eventData.put("currency", "USD");
            eventData.put("af_revenue", revenue);

            if (adStyle.equals("Reward")) {
                NYAnalyticsManager.sendEvent_new("ny_reward_imp_all", eventData.toString(), NYAnalyticsManager.reportType_Appsflyer);
            } else if (adStyle.equals("Inter")) {
                NYAnalyticsManager.sendEvent_new("ny_inter_imp_all", eventData.toString(), NYAnalyticsManager.reportType_Appsflyer);
            }

            if (!getInstance().checkInTime()) {
                return;
            }

            if (adStyle.equals("Reward")) {
                NYAnalyticsManager.sendEvent_new("ny_reward_imp", eventData.toString(), NYAnalyticsManager.reportType_Appsflyer);
            } else if (adStyle.equals("Inter")) {
                NYAnalyticsManager.sendEvent_new("ny_inter_imp", eventData.toString(), NYAnalyticsManager.reportType_Appsflyer);
            }
            NYAnalyticsManager.sendEvent_new("ny_ads_imp_rev_d0", eventData.toString(), NYAnalyticsManager.reportType_Appsflyer);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Once the 24-hour window has passed, the price is neither added nor saved. Milestones are
     * checked before the new total is persisted.
     */
    public void recordAdRevenue(float price) {
        if (adRevenue >= Float.MAX_VALUE) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        if (calendar.getTime().getTime() - NYAppConfig.getCreateTime() > 1000 * 60 * 60 * 24) {
            NYLogHelper.printI("大于24小时: " + (calendar.getTime().getTime() - NYAppConfig.getCreateTime()));
            return;
        }
        adRevenue += price;
        reportStrategyEvents();
        NYStorageUtils.getInstance().setData(NYStorageUtils.StorageName.AD_REVENUE, adRevenue);
    }

    /**
     * NYStrategyManager is told of every purchase first. A purchase counts as the first one while
     * the stored total is still at most 0, which is checked before adding. The total is saved even
     * after 24 hours, but milestones are checked only within them.
     */
    public void recordIAPRevenue(float price) {
        NYStrategyManager.getInstance().onPurchase(price);
        if (totalIAPRevenue >= Float.MAX_VALUE) {
            return;
        }
        if (totalIAPRevenue <= 0) {
            NYAnalyticsManager.sendEvent_new("first_purchase", "", NYAnalyticsManager.reportType_All);
            onFirstPurchase(price);
        }
        totalIAPRevenue += price;
        NYStorageUtils.getInstance().setData(NYStorageUtils.StorageName.IAP_REVENUE, totalIAPRevenue);

        Calendar calendar = Calendar.getInstance();
        if (calendar.getTime().getTime() - NYAppConfig.getCreateTime() > 1000 * 60 * 60 * 24) {
            NYLogHelper.printI("大于24小时: " + (calendar.getTime().getTime() - NYAppConfig.getCreateTime()));
            return;
        }

        reportStrategyEvents();
    }

    public void recordRewardAdCount() {
        // The cap stops incrementing just short of Integer.MAX_VALUE, so the count never wraps to
        // a negative number.
        if (rewardCount >= Integer.MAX_VALUE - 2) {
            return;
        }
        rewardCount += 1;
        NYStorageUtils.getInstance().setData(NYStorageUtils.StorageName.REWARD_COUNT, rewardCount);
        // The count is written both as stored data and as a property.
        NYStorageUtils.getInstance().setProperty(NYStorageUtils.StorageName.REWARD_COUNT, rewardCount);

        Calendar calendar = Calendar.getInstance();
        if (calendar.getTime().getTime() - NYAppConfig.getCreateTime() > 1000 * 60 * 60 * 24) {
            NYLogHelper.printI("大于24小时: " + (calendar.getTime().getTime() - NYAppConfig.getCreateTime()));
            return;
        }

        // The cast is needed because the list is raw-typed. With the defaults, reaching 10 rewards
        // fires "ad_amount_10", since "ad_amount_5" was flagged at 5. Any reached threshold that
        // is not yet flagged fires in the same pass.
        for (int count: (ArrayList<Integer>)adCountStrategy) {
            String event = "ad_amount_" + count;
            if ((boolean) NYStorageUtils.getInstance().getData(event, false)) {
                NYLogHelper.printI("已经上报过，不在上报数据: " + event);
                continue;
            }
            if (rewardCount >= count) {
                NYAnalyticsManager.sendEvent(event, null);
                NYFacebookManager.getInstance().logEvent(event);
                NYStorageUtils.getInstance().setData(event, true);
            }
        }
    }

    /**
     * Only counts and persists. There is no time window and no milestone check for interstitials.
     */
    public void recordInterAdCount() {
        if (interCount >= Integer.MAX_VALUE - 2) {
            return;
        }
        interCount += 1;
        NYStorageUtils.getInstance().setData(NYStorageUtils.StorageName.INTER_COUNT, interCount);
        NYStorageUtils.getInstance().setProperty(NYStorageUtils.StorageName.INTER_COUNT, interCount);
    }

    /**
     * The level count is saved even outside the window. With levelStrategy [3, 10], the third
     * cleared level fires "success_level_1" and the tenth fires "success_level_2".
     */
    public void recordSuccessLevel() {
        if (successLevel >= Integer.MAX_VALUE - 2) {
            return;
        }
        successLevel += 1;
        NYStorageUtils.getInstance().setData(NYStorageUtils.StorageName.SUCCESS_LEVEL, successLevel);

        if (!checkInTime()) {
            return;
        }
        for (int i = 0; i < levelStrategy.length(); i++) {
            try {
                int count = levelStrategy.getInt(i);
                String event = "success_level_" + (1 + i);
                if ((boolean) NYStorageUtils.getInstance().getData(event, false)) {
                    NYLogHelper.printI("已经上报过，不在上报数据: " + event);
                    continue;
                }
                if (successLevel >= count) {
                    NYAnalyticsManager.sendEvent(event, null);
                    NYStorageUtils.getInstance().setData(event, true);
                    NYFacebookManager.getInstance().logEvent(event);
                    NYLogHelper.printI("满足条件，上报数据: " + event);
                }
            } catch (JSONException ignore) {

            }
        }
    }

    /**
     * Does nothing until a strategy has been parsed. Each event is sent, then flagged, then logged
     * to NYFacebookManager. An exception stops both loops and is only logged, so the remaining
     * thresholds wait for the next call.
     */
    public final void reportStrategyEvents() {
        try {
            if (!strategyLoaded) {
                NYLogHelper.printI("策略未获取成功!!!");
                return;
            }
            // 上报广告累计价值事件
            for (int i = 0; i < adValueStrategy.length(); i++) {
                // Integer thresholds are compared with the float total. With [1, 5] and an
                // adRevenue of 1.3, only "ny_ad_value1" fires.
                int adRevenueCount = adValueStrategy.getInt(i);
                String adRevenueEvent = "ny_ad_value" + (1 + i);
                if ((boolean) NYStorageUtils.getInstance().getData(adRevenueEvent, false)) {
                    NYLogHelper.printI("已经上报过，不在上报数据: " + adRevenueEvent);
                    continue;
                }
                if (adRevenue >= adRevenueCount) {
                    NYAnalyticsManager.sendEvent(adRevenueEvent, null);
                    NYStorageUtils.getInstance().setData(adRevenueEvent, true);
                    NYFacebookManager.getInstance().logEvent(adRevenueEvent);
                    NYLogHelper.printI("满足条件，上报数据: " + adRevenueEvent);
                }
            }
            // 上报 IAP 和 广告的累计价值事件
            float totalRevenue = adRevenue + totalIAPRevenue / 100;
            // The IAP total is in cents, so 1.2 USD of ads and 350 cents sum to 4.7, which meets a
            // threshold of 4.
            for (int i = 0; i < totalRevenueStrategy.length(); i++) {
                int iapRevenueCount = totalRevenueStrategy.getInt(i);
                String iapRevenueEvent = "total_revenue" + (1 + i);
                if ((boolean) NYStorageUtils.getInstance().getData(iapRevenueEvent, false)) {
                    NYLogHelper.printI("已经上报过，不在上报数据: " + iapRevenueEvent);
                    continue;
                }
                if (totalRevenue >= iapRevenueCount) {
                    NYAnalyticsManager.sendEvent(iapRevenueEvent, null);
                    NYStorageUtils.getInstance().setData(iapRevenueEvent, true);
                    NYFacebookManager.getInstance().logEvent(iapRevenueEvent);
                    NYLogHelper.printI("满足条件，上报数据: " + iapRevenueEvent);
                }
            }
        } catch (Exception e) {
            NYLogHelper.printE(e.getMessage());
        }
    }
}
