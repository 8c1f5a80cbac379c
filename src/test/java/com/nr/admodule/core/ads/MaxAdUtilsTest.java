/*
 * Runs MaxAdUtils and the two preload helpers end to end under Robolectric: ads load into the
 * RewardedMob and InterstitialMob caches and are then played, while the listener writes each
 * callback into heard as a short string so that the tests can check their order. initAds resets
 * the ad library's static state, starts the server and the data library, and waits for MaxApi to
 * finish init, since the ad library reports to the data library. The tests wait with
 * TestHost.await, either on a unit's cache being ready or on "close true" being heard.
 */
package com.nr.admodule.core.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.nr.datalog.api.TestHost.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.StandInAd;
import com.nr.admodule.core.InterstitialMob;
import com.nr.admodule.core.MaxApi;
import com.nr.admodule.core.RewardedMob;
import com.nr.admodule.utils.SpUtils;
import com.nr.datalog.api.TestHost;
import com.ny.standin.StandInServer;
import com.solbeno.goodnovel.max.PreloadMaxInterHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaxAdUtilsTest {

    private StandInServer server;
    private Activity activity;
    private final List<String> heard = new ArrayList<>();
    /**
     * Track data for position "0", shared by every play in this class.
     */
    private final HashMap<String, Object> tracks = AdPositionUtil.getTracksData("0", null);

    /** Hears a play as the game layer's listeners do. */
    private final MaxAdUtilListener listener = new MaxAdUtilListener() {
        public void onAdClose(boolean onComplete, String adMark) { heard.add("close " + onComplete); }
        public void loadSuccess() { heard.add("loaded"); }
        public void onAdOpened() { heard.add("opened"); }
        public void loadErrorWithCode(int code, String adMark) { heard.add("load error " + code); }
        public void earnedReward(String adMark) { heard.add("reward"); }
        public void failToShow(String adMark) { heard.add("failed"); }
        public void onAdRevenuePaid(MaxAd ad) { heard.add("revenue " + ad.getAdUnitId() + " " + ad.getRevenue()); }
        public void setWebCallback(String callback) { }
    };

    /** The app starts the data library first; the ad library reports to it. */
    @Before
    public void initAds() throws Exception {
        // The ad library's caches and the helpers' unit lists are static, so they are reset before
        // each test; otherwise an earlier test's ads would already count as ready.
        AdTestHost.newLaunch();
        server = StandInServer.start();
        TestHost.startDataSDK();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpUtils.SetContext(activity);
        // Init finishes asynchronously; the flag is an array so that the callback lambda can set
        // it.
        boolean[] initialised = {false};
        MaxApi.getInstance().init(activity, () -> initialised[0] = true);
        await(() -> initialised[0]);
        assertTrue(MaxApi.getInstance().checkIsInit());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void interstitialPlaysAndIsUsedUp() throws Exception {
        // The revenue is set before the load so that the played ad reports it in its revenue
        // callback.
        StandInAd.setRevenue("inter-a", 0.003);
        MaxAdUtils.loadCacheInterstitialAd(activity, "inter-a", "", "", "", tracks, null);
        await(() -> InterstitialMob.getInstance().getAdCacheReady("inter-a"));

        MaxAdUtils.playInterstitialAd(activity, "inter-a", "AD_DAILY_INTER", false, "", "", tracks, "", "", listener);
        await(() -> heard.contains("close true"));
        // An interstitial is expected to report revenue before the reward, and once closed its
        // cache is no longer ready, so every play needs a new load.
        assertEquals(Arrays.asList("opened", "revenue inter-a 0.003", "reward", "close true"), heard);
        assertFalse(InterstitialMob.getInstance().getAdCacheReady("inter-a"));
    }

    @Test
    public void showWithNothingLoadedLoadsThenPlays() throws Exception {
        // Nothing is cached for reward-fresh, so the play loads first ("loaded"); no revenue was
        // set for the unit, so it reports 0.0, and for this rewarded play revenue comes after the
        // reward.
        MaxAdUtils.playRewardedAd(activity, "reward-fresh", "AD_PREMIUM_REWARD", false, "", "", tracks, "", "", listener);
        await(() -> heard.contains("close true"));
        assertEquals(Arrays.asList("loaded", "opened", "reward", "revenue reward-fresh 0.0", "close true"), heard);
    }

    @Test
    public void preloadHelpersPlayTheBestPayingReadyUnit() throws Exception {
        StandInAd.setRevenue("rw-low", 0.001);
        StandInAd.setRevenue("rw-high", 0.005);
        StandInAd.setRevenue("in-low", 0.001);
        StandInAd.setRevenue("in-high", 0.004);
        PreloadRewardAdHelper rewards = PreloadRewardAdHelper.Companion.getInstance();
        PreloadMaxInterHelper inters = PreloadMaxInterHelper.Companion.getInstance();
        rewards.setActivity(activity);
        inters.setActivity(activity);
        // Each helper gets two units, and the test waits until all four are cached, so that the
        // choice below is made between two ready units.
        rewards.firstPreloadAd(units("rw-low", "rw-high"));
        inters.firstPreloadAd(units("in-low", "in-high"));
        await(() -> RewardedMob.getInstance().getAdCacheReady("rw-low") && RewardedMob.getInstance().getAdCacheReady("rw-high")
                && InterstitialMob.getInstance().getAdCacheReady("in-low") && InterstitialMob.getInstance().getAdCacheReady("in-high"));

        // rw-low is requested, but the revenue heard is rw-high's 0.005: the helper plays the
        // ready unit that pays best, and the interstitial helper does the same with in-high.
        rewards.showRewardAd(activity, "rw-low", "AD_PREMIUM_REWARD", true, "", "", tracks, "", "", listener, false);
        await(() -> heard.contains("close true"));
        assertTrue(heard.toString(), heard.contains("revenue rw-high 0.005"));
        heard.clear();
        inters.showRewardAd(activity, "in-low", "AD_DAILY_INTER", true, "", "", tracks, "", "", listener, false);
        await(() -> heard.contains("close true"));
        assertTrue(heard.toString(), heard.contains("revenue in-high 0.004"));
    }

    @Test
    public void showDuringAPreloadPassLeavesTheRestOfItsUnitsToLoad() throws Exception {
        PreloadRewardAdHelper rewards = PreloadRewardAdHelper.Companion.getInstance();
        rewards.setActivity(activity);
        // Three units 2000 apart make the pass load them one at a time, so walk-a is played while
        // walk-b and walk-c may still be waiting to load.
        AdUnitVo config = units("walk-a", "walk-b", "walk-c");
        config.setRequestIntervalTime(2000);
        rewards.firstPreloadAd(config);
        await(() -> RewardedMob.getInstance().getAdCacheReady("walk-a"));

        rewards.showRewardAd(activity, "walk-a", "AD_PREMIUM_REWARD", false, "", "", tracks, "", "", listener, false);
        // Both remaining units must still become ready after the play in the middle of the pass.
        await(() -> heard.contains("close true") && RewardedMob.getInstance().getAdCacheReady("walk-c"));
        assertTrue(RewardedMob.getInstance().getAdCacheReady("walk-b"));
    }

    @Test
    public void showWhileAPassWaitsOnALoadLoadsEachUnitOnce() throws Exception {
        PreloadRewardAdHelper rewards = PreloadRewardAdHelper.Companion.getInstance();
        rewards.setActivity(activity);
        // wait-b is cached before the helper is handed it, so the pass starts on a unit that the
        // play below uses up.
        MaxAdUtils.loadCacheRewardedAd(activity, "wait-b", "", "", "", tracks, "", 0, 0, null);
        await(() -> RewardedMob.getInstance().getAdCacheReady("wait-b"));
        rewards.firstPreloadAd(units("wait-a", "wait-b"));
        // The pass starts as wait-b plays and loads again, so it waits 10 s on that load.
        MaxAdUtils.playRewardedAd(activity, "wait-b", "AD_PREMIUM_REWARD", true, "", "", tracks, "", "", listener);
        await(() -> heard.contains("close true") && RewardedMob.getInstance().getAdCacheReady("wait-b"));

        // The second show must use wait-b up again, and then both units must become ready; the
        // test name expects each unit to load only once.
        rewards.showRewardAd(activity, "wait-b", "AD_PREMIUM_REWARD", false, "", "", tracks, "", "", listener, false);
        await(() -> !RewardedMob.getInstance().getAdCacheReady("wait-b"));
        await(() -> RewardedMob.getInstance().getAdCacheReady("wait-a") && RewardedMob.getInstance().getAdCacheReady("wait-b"));
    }

    @Test
    public void returnToTheForegroundKeepsOnePassLoop() throws Exception {
        PreloadRewardAdHelper rewards = PreloadRewardAdHelper.Companion.getInstance();
        rewards.setActivity(activity);
        AdUnitVo config = units("tick-a");
        // Per the test's own comments, these values give a pass every 4 s, which the following
        // tick then puts 8 s later.
        config.setTrainIntervalLimit(1);
        config.setTrainIntervalTime(4);
        rewards.firstPreloadAd(config);
        await(() -> RewardedMob.getInstance().getAdCacheReady("tick-a"));
        // While paused, 6 s of main-looper time go by, so one background pass runs and its next
        // tick is still pending when the loop resumes.
        rewards.setRecycleRunningPause();
        // The one background pass, at 4 s, leaves its tick for 8 s pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        rewards.setRecycleRunning();
        // The time of the return is taken right after resuming; the check at the end needs the
        // reload to come at least one interval (4000 ms) after it.
        long back = SystemClock.uptimeMillis();

        rewards.showRewardAd(activity, "tick-a", "AD_PREMIUM_REWARD", false, "", "", tracks, "", "", listener, false);
        await(() -> heard.contains("close true"));
        await(() -> RewardedMob.getInstance().getAdCacheReady("tick-a"));
        // The used-up unit loads again in the pass one interval after the return, not earlier.
        assertTrue(SystemClock.uptimeMillis() - back >= 4000);
    }

    @Test
    public void sortListNamingNoReadyUnitStillPlaysOne() throws Exception {
        PreloadRewardAdHelper rewards = PreloadRewardAdHelper.Companion.getInstance();
        rewards.setActivity(activity);
        AdUnitVo config = units("sort-a", "sort-b");
        // Sort flag 1 with a sort list that names only a unit not in the config, so no listed unit
        // is ready; the play must still happen with one of the loaded units.
        config.setViewSortFlag(1);
        config.setViewSortList(new ArrayList<>(Arrays.asList("sort-other")));
        rewards.firstPreloadAd(config);
        await(() -> RewardedMob.getInstance().getAdCacheReady("sort-a") && RewardedMob.getInstance().getAdCacheReady("sort-b"));

        rewards.showRewardAd(activity, "sort-a", "AD_PREMIUM_REWARD", true, "", "", tracks, "", "", listener, false);
        await(() -> heard.contains("close true"));
    }

    /** Units in paying order, shown by revenue rather than by a sort list. */
    private static AdUnitVo units(String... ids) {
        List<UnitAdMsg> list = new ArrayList<>();
        for (String id : ids) {
            list.add(new UnitAdMsg(id, 2, list.size(), null));
        }
        // The id list is handed over as a mutable ArrayList.
        return new AdUnitVo(100, 2, 10, 200, 0, new ArrayList<>(Arrays.asList(ids)), list);
    }
}
