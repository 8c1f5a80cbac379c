package com.dortatro.ningyou.uitls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dortatro.ningyou.manager.NYFacebookManager;
import com.dortatro.ningyou.manager.NYStrategyManager;
import com.facebook.appevents.AppEventsLogger;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NYStrategyUtilsTest {

    /** A new install created now, whose strategy events Facebook's stand-in records. */
    public static void newInstall() {
        dropState();
        NYStorageUtilsTest.newStore();
        NYAppConfig.setCreateTime(System.currentTimeMillis());
        NYFacebookManager.getInstance().initSdk(RuntimeEnvironment.getApplication());
        AppEventsLogger.events.clear();
    }

    /** Drops what a test made, so that later tests make their own. */
    public static void dropState() {
        NYStorageUtils.instance = null;
        NYStrategyUtils.instance = null;
        NYStrategyManager.instance = null;
    }

    @Before
    public void setUp() {
        newInstall();
    }

    @After
    public void tearDown() {
        dropState();
    }

    @Test
    public void thresholdsFireOnceEachWithinTheFirstDay() {
        NYStrategyUtils strategy = NYStrategyUtils.getInstance();
        strategy.recordAdRevenue(2f);
        // the policy as ReqGetPolicyAbroad answers it; nothing is reported before it
        strategy.parseStrategy("{\"code\":200,\"data\":\"{\\\"data\\\":{\\\"0\\\":[1,5],\\\"1\\\":[4]}}\"}");
        strategy.totalIAPRevenue = 150f;
        strategy.recordAdRevenue(1f);
        strategy.recordAdRevenue(1f);
        for (int ads = 0; ads < 6; ads++) {
            strategy.recordRewardAdCount();
        }
        // revenue events are named by position, count events (5, 10, 20, 40 ads) by their count
        assertEquals(List.of("ny_ad_value1", "total_revenue1", "ad_amount_5"), AppEventsLogger.events.stream()
                .map(e -> e.optString("event")).collect(Collectors.toList()));
        NYAppConfig.setCreateTime(System.currentTimeMillis() - 25 * 3600_000L);
        strategy.recordAdRevenue(5f);
        assertEquals(4f, strategy.adRevenue, 0);
    }

    @Test
    public void purchasesCountTowardsTotalRevenueInDollars() {
        NYStrategyUtils strategy = NYStrategyUtils.getInstance();
        strategy.parseStrategy("{\"code\":200,\"data\":\"{\\\"data\\\":{\\\"1\\\":[10]}}\"}");
        // a 4.99 USD purchase, in cents as the pay flow hands it over
        strategy.recordIAPRevenue(499);
        assertTrue(AppEventsLogger.events.stream().noneMatch(e -> e.optString("event").equals("total_revenue1")));
        strategy.recordAdRevenue(6f);
        assertTrue(AppEventsLogger.events.stream().anyMatch(e -> e.optString("event").equals("total_revenue1")));
    }
}
