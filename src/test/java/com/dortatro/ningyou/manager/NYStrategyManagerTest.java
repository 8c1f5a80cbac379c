/*
 * Tests how NYStrategyManager passes ad revenue and purchases on to the facebook channel, judged
 * by the events that AppEventsLogger.events records. Each test begins as a new install through
 * NYStrategyUtilsTest.newInstall and drops the singletons afterwards, so the manager, storage and
 * strategy are built again for every test. The facebook helper feeds the manager a
 * ReqLaunchControl answer with a single facebook channel.
 */
package com.dortatro.ningyou.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.StandInAd;
import com.dortatro.ningyou.ads.NYAdType;
import com.dortatro.ningyou.uitls.NYStrategyUtilsTest;
import com.facebook.appevents.AppEventsLogger;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NYStrategyManagerTest {

    @Before
    public void setUp() {
        NYStrategyUtilsTest.newInstall();
    }

    @After
    public void tearDown() {
        NYStrategyUtilsTest.dropState();
    }

    /** The channels of a ReqLaunchControl answer: facebook's rules, the other channels' defaults. */
    private static NYStrategyManager facebook(String rules) {
        NYStrategyManager manager = NYStrategyManager.getInstance();
        manager.initChannels();
        // The rules have their quotes escaped because they sit inside the inner JSON text, which
        // is itself the string value of "data"; for example "minPrice":100 arrives as
        // \"minPrice\":100.
        manager.parseStrategy("{\"code\":200,\"data\":\"{\\\"data\\\":[{\\\"channel\\\":\\\"facebook\\\",\\\"time\\\":0,"
                + "\\\"timePay\\\":0," + rules.replace("\"", "\\\"") + "}]}\"}");
        return manager;
    }

    private static List<Double> facebookValues(String event) {
        return AppEventsLogger.events.stream().filter(e -> event.equals(e.optString("event")))
                .map(e -> e.optDouble("valueToSum")).collect(Collectors.toList());
    }

    @Test
    public void adRevenueOfOtherNetworksGoesByTheChannelShareAndValueBand() {
        // adPre 100 and one value band with rate 150: the reward's 0.02 is expected as 0.03, which
        // is 0.02 × 150 / 100.
        NYStrategyManager manager = facebook("\"minPrice\":0,\"maxPrice\":0,\"payTimesMax\":0,\"adPre\":100,"
                + "\"adValue\":[{\"value\":1,\"valueMax\":0,\"rate\":150}]");
        StandInAd.setRevenue("unit-r", 0.02);
        manager.onAdRevenuePaid(NYAdType.Reward, new StandInAd("unit-r", MaxAdFormat.REWARDED));
        assertEquals(0.03, facebookValues("AdImpression").get(0), 1e-9);
        // A banner of the same unit must add no event, so the count stays at the single reward
        // event.
        manager.onAdRevenuePaid(NYAdType.Banner, new StandInAd("unit-r", MaxAdFormat.BANNER));
        assertEquals(1, facebookValues("AdImpression").size());
    }

    @Test
    public void purchasesGoToTheChannelInItsPriceRangeUpToItsCount() {
        // With minPrice 100 and payTimesMax 2, the expected list shows that 50 is not reported,
        // the next two purchases are, and the second 199 is not, because the count of 2 is already
        // used up.
        NYStrategyManager manager = facebook("\"minPrice\":100,\"maxPrice\":0,\"payTimesMax\":2");
        manager.onPurchase(50);
        manager.onPurchase(2950);
        manager.onPurchase(199);
        manager.onPurchase(199);
        assertEquals(List.of(14.99, 1.99), facebookValues("purchase"));
    }
}
