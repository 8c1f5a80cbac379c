/*
 * Covers the jobs the game calls through DortaTro and MainActivity: start, account changes, ads,
 * purchases, customer service and device queries. Each is checked by what reaches UnityPlayer's
 * recorded messages or the recorded server requests. The app starts once per class: the first
 * @Before waits for the two queued start messages, calls Init and keeps what Unity received. Later
 * tests only get a fresh MainActivity with messages and billing cleared. answer waits for a given
 * count of answers under one method and returns the latest. Ad tests reset the ad singletons
 * through newAdLaunch before binding units.
 */
package com.ny.sdk;

import static com.nr.datalog.api.TestHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.applovin.mediation.StandInAd;
import com.appsflyer.AppsFlyerLib;
import com.dortatro.ningyou.ads.NYBannerAds;
import com.dortatro.ningyou.callback.NYLoginCallback;
import com.dortatro.ningyou.manager.NRInitListener;
import com.dortatro.ningyou.manager.NYAdManager;
import com.dortatro.ningyou.manager.NYNRDataManager;
import com.dortatro.ningyou.uitls.AdModuleUtils;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.RewardAdListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nr.admodule.core.RewardedMob;
import com.nr.admodule.core.ads.AdTestHost;
import com.nr.admodule.utils.SpData;
import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.api.TestHost;
import com.ny.data.AppSettings;
import com.ny.standin.DataHubRoutes;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.SobotLeaveReplyModel;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The jobs Unity calls through DortaTro and MainActivity: start, account, ads, purchases and the
 * device calls, each asserted on what reaches Unity or the stand-in that receives it.
 */
@RunWith(RobolectricTestRunner.class)
public class DortaTroJobsTest extends GameTestHost {
    /**
     * Maps game item gem_01 to store product gold_100, with price 99, reBuy 0 and name Gems. The
     * pay tests expect Unity to get the item id, not the product id.
     */
    private static final String SHOP = "{\"gem_01\":{\"payId\":\"gold_100\",\"price\":\"99\",\"reBuy\":0,\"productName\":\"Gems\"}}";

    /** What Unity got from the start, and whether it waited for Init. */
    static List<String> startMessages;
    /**
     * True when no message reached Unity before Init, meaning the start answers were held until
     * the game named its receiver.
     */
    static boolean queuedUntilInit;

    ActivityController<MainActivity> controller;
    final DortaTro dortaTro = DortaTro.getInstance();

    /**
     * Drops the Google sign-in property that the login test sets, so it does not outlive this
     * class.
     */
    @AfterClass
    public static void clearSignIn() {
        System.clearProperty("ny.signin.google");
    }

    /** The app starts once; each test then gets its MainActivity as Android recreates it. */
    @Before
    public void createActivity() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // startMessages is static, so only the first test of the class waits for the start, calls
        // Init with receiver GameRoot and records the start messages. Later tests reuse them.
        if (startMessages == null) {
            // The start queues exactly two calls for Unity before Init: InitCallBack and then
            // OnGetFirebaseMsgToken, in the order startHandsUnityTheUserOnInit reads them.
            await(() -> MainActivity.delayCallUnityInfo.size() == 2);
            queuedUntilInit = UnityPlayer.messages.isEmpty();
            MainActivity.Init("GameRoot");
            startMessages = new ArrayList<>(UnityPlayer.messages);
        }
        // Clearing here makes answer counts start from zero in each test, so answer(m, 2) means
        // that test's second answer.
        UnityPlayer.messages.clear();
        BillingClient.resetForTest();
    }

    /** The latest answer under that Unity method, once there are count of them. */
    private static String answer(String method, int count) throws InterruptedException {
        // For example, after two pays, answer("OnPayCallBack", 2) waits for the second answer and
        // returns it rather than the first.
        await(() -> answers(method).size() >= count);
        List<String> all = answers(method);
        return all.get(all.size() - 1);
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    @Test
    public void startHandsUnityTheUserOnInit() throws Exception {
        assertTrue(queuedUntilInit);
        // Each message is receiver, method and argument separated by spaces; stripping the prefix
        // leaves the InitCallBack JSON.
        JSONObject init = json(startMessages.get(0).substring("GameRoot InitCallBack ".length()));
        assertEquals(0, init.getInt("errCode"));
        JSONObject user = json(init.getString("user_json"));
        // The started user's userId equals the thirdUid inside its loginData JSON.
        assertEquals(user.getString("userId"), json(user.getString("loginData")).getString("thirdUid"));
        assertFalse(requests("hwycclient/app/bootstrap").isEmpty());
        assertTrue(startMessages.get(1).startsWith("GameRoot OnGetFirebaseMsgToken "));
    }

    @Test
    public void unreadableUserInfoFailsTheStart() {
        String user = NYAppConfig.getUserId();
        List<Integer> failures = new ArrayList<>();
        NYLoginCallback callback = new NYLoginCallback() {
            public void success(String uid, String json) { }
            public void fail(int errCode, String errDes) { failures.add(errCode); }
        };
        // Both user_json variants, one with a ctime and one with only a userId, end in fail code
        // 4, so the list holds 4 twice.
        NYNRDataManager.onUserInfoReceived(Map.of("user_json", "{\"userId\":\"9\",\"ctime\":\"16/12/2026\"}"), callback);
        NYNRDataManager.onUserInfoReceived(Map.of("user_json", "{\"userId\":\"9\"}"), callback);
        // Puts back the user id read before the calls, whatever they set, so later tests keep the
        // started user.
        NYAppConfig.setUserId(user);
        assertEquals(List.of(4, 4), failures);
    }

    @Test
    public void failedRegistrationIsRetriedAfterAPause() throws Exception {
        String user = AppSettings.getString("sp.user.id");
        // With the saved user id blank, setupUserInfo sends bootstrap requests under the down/
        // path the property sets. The test waits for two of them: the first and its retry.
        AppSettings.saveUserId("");
        System.setProperty("ny.server", server.url() + "down/");
        try {
            long start = SystemClock.uptimeMillis();
            NRDataApi.getInstance().setupUserInfo();
            await(() -> requests("down/hwycclient/app/bootstrap").size() == 2);
            // Uses the looper clock that await advances by 20 ms per round, so the retry must come
            // at least RETRY_DELAY_SECONDS later on that clock.
            assertTrue(SystemClock.uptimeMillis() - start >= NRInitListener.RETRY_DELAY_SECONDS * 1000);
        } finally {
            // Restores the server and the saved user id even when an assertion fails, since later
            // tests share the started app.
            System.setProperty("ny.server", server.url());
            AppSettings.saveUserId(user);
        }
    }

    @Test
    public void newIntentIsTheOneAttributionReads() throws Exception {
        // newIntent hands the link to the running activity instead of launching a new one.
        // Attribution must read it, which a channel update carrying CH9 shows.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dortatro://open?bid=77&channelCode=CH9&token=t1")));
        await(() -> DataHubRoutes.stored.getOrDefault("hwycclient/user/channel/update", List.of()).stream()
                .anyMatch(body -> "CH9".equals(body.get("channelCode").getAsString())));
    }

    @Test
    public void googleLoginSignsInTheNamedAccount() throws Exception {
        String guest = AppSettings.getString("sp.user.id");
        // The property is given as id|name|email. The login request must send the first part,
        // g-42, as bindId and the last part as email.
        System.setProperty("ny.signin.google", "g-42|Ann|ann@example.com");
        DortaTro.login(2);
        // Runs the sign-in activity that login(2) started and hands its result back to
        // MainActivity, which then answers OnLoginCallBack.
        TestHost.runStartedActivities(controller.get());
        JSONObject login = json(answer("OnLoginCallBack", 1));
        assertEquals(0, login.getInt("errCode"));
        // The signed-in account gets a uid other than the guest's, and its user_json names that
        // same uid.
        assertNotEquals(guest, login.getString("uid"));
        assertEquals(login.getString("uid"), json(login.getString("user_json")).getString("userId"));
        JsonObject sent = JsonParser.parseString(requests("hwycclient/user/login").get(0)).getAsJsonObject();
        assertEquals("g-42", sent.get("bindId").getAsString());
        assertEquals("ann@example.com", sent.get("email").getAsString());
    }

    @Test
    public void logoutAndUnregisterAnswerANewGuest() throws Exception {
        String before = AppSettings.getString("sp.user.id");
        DortaTro.logout();
        // Each step answers a new guest uid: logout gives one different from the user before,
        // unregister one different from the logged-out guest, and the saved id follows the last.
        String loggedOut = json(answer("OnLogoutCallBack", 1)).getString("uid");
        assertNotEquals(before, loggedOut);
        DortaTro.unregister();
        String unregistered = json(answer("OnUnregisterCallBack", 1)).getString("uid");
        assertNotEquals(loggedOut, unregistered);
        assertEquals(unregistered, AppSettings.getString("sp.user.id"));
    }

    @Test
    public void changeAccountAnswersTheNewBootstrapsUser() throws Exception {
        int bootstraps = requests("hwycclient/app/bootstrap").size();
        // Changing account must send another bootstrap, and the answer's userId must be the one
        // now saved.
        DortaTro.tryToChangeAccountWithSuccess();
        JSONObject user = json(answer("ResTryToChangeAccount", 1));
        assertTrue(requests("hwycclient/app/bootstrap").size() > bootstraps);
        assertEquals(AppSettings.getString("sp.user.id"), user.getString("userId"));
    }

    /** The ad layer as on a new launch: no units bound, nothing loaded. */
    private static void newAdLaunch() throws Exception {
        // Nulling both singletons and calling AdTestHost.newLaunch() leaves no units bound and
        // nothing loaded, as after a fresh launch.
        NYAdManager.instance = null;
        AdModuleUtils.instance = null;
        AdTestHost.newLaunch();
    }

    private void initAds() throws Exception {
        newAdLaunch();
        // Binds one unit for each type 1 to 4 (rw-1, bn-1, in-1, nt-1), forces the ad init, and
        // waits until the reward, interstitial and native ads are all ready.
        DortaTro.InitAds("1", "[{\"type\":\"1\",\"unit\":\"rw-1\"},{\"type\":\"2\",\"unit\":\"bn-1\"},"
                + "{\"type\":\"3\",\"unit\":\"in-1\"},{\"type\":\"4\",\"unit\":\"nt-1\"}]");
        DortaTro.forceInitAds();
        await(() -> dortaTro.isRewardReady() && dortaTro.isInsertReady() && dortaTro.isNativeAdReady());
    }

    @Test
    public void rewardedAndInterstitialAdsAnswerUnity() throws Exception {
        // Set before init, so the loaded rw-1 ad carries a revenue of 0.002.
        StandInAd.setRevenue("rw-1", 0.002);
        initAds();
        dortaTro.showReward("daily");
        assertEquals("0", answer("OnAdsCallBack", 1));
        // the next one loads, and the revenue is recorded and reaches the event log per thousand
        await(dortaTro::isRewardReady);
        // 0.002 × 1000 gives 2.0. That value must appear as c in SpData's reward revenue and as
        // ad_format_revenue in the nyadinfosj log.
        await(() -> SpData.getRewardRev().contains("{\"a\":1,\"c\":2.0}"));
        await(() -> logged("nyadinfosj").stream().anyMatch(e -> e.get("ad_format_revenue").getAsDouble() == 2.0));
        // Interstitial loads are allowed before the show, whose answer is the second OnAdsCallBack
        // and is again 0.
        DortaTro.setCanLoadInsert(true);
        dortaTro.showInsert("level_end");
        assertEquals("0", answer("OnAdsCallBack", 2));
    }

    @Test
    public void strategyChangeLoadsItsRewardUnits() throws Exception {
        initAds();
        // A strategy with code 200 whose data lists reward unit rw-2 under adType 0 must get rw-2
        // loaded into RewardedMob's cache.
        String units = "{\"adUnitConfigs\":[{\"adType\":0,\"adConfig\":[{\"unitId\":\"rw-2\",\"sentinelNum\":3}],"
                + "\"adSortList\":[\"rw-2\"],\"loopGapSeconds\":200}]}";
        AdModuleUtils.getInstance().onStrategyChanged(new JSONObject().put("code", 200).put("data", units).toString());
        await(() -> RewardedMob.getInstance().getAdCacheReady("rw-2"));
    }

    @Test
    public void bannerAndNativeAdsShowAndHide() throws Exception {
        initAds();
        dortaTro.showBanner("home", "bottom");
        // Places the native ad by the JSON box; y 20 becomes the view's translationY.
        dortaTro.showNativeAd("shop", "{\"width\":300,\"height\":200,\"x\":10,\"y\":20}");
        View banner = NYAdManager.getInstance().bannerAds.bannerView;
        View nativeView = NYAdManager.getInstance().nativeAds.nativeAdView;
        // Waits until the banner is visible and the native view has a parent, then checks that
        // parent container.
        await(() -> banner.getVisibility() == View.VISIBLE && nativeView.getParent() != null);
        View container = (View) nativeView.getParent();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(20f, nativeView.getTranslationY(), 0);
        dortaTro.hideBanner();
        dortaTro.hideNativeAd();
        // Hiding leaves the banner and the native container INVISIBLE rather than GONE. Neither
        // the shows nor the hides answer OnAdsCallBack.
        await(() -> banner.getVisibility() == View.INVISIBLE && container.getVisibility() == View.INVISIBLE);
        assertTrue(answers("OnAdsCallBack").isEmpty());
    }

    @Test
    public void bannerShownBeforeItsFirstLoadStaysShown() {
        NYBannerAds banner = new NYBannerAds("bn-2");
        // Shows a new banner before any load, then runs the main looper's queued work; the banner
        // must stay VISIBLE.
        banner.showBanner("home", "top");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.bannerView.getVisibility());
    }

    @Test
    public void adResultCodes() throws Exception {
        newAdLaunch();
        // Before any init, the native show answers 3 and the reward show answers 1.
        dortaTro.showNativeAd("shop", "{}");
        assertEquals("3", answer("OnAdsCallBack", 1));
        dortaTro.showReward("daily");
        assertEquals("1", answer("OnAdsCallBack", 2));
        initAds();
        // a second show of the one loaded ad finds it used up
        dortaTro.showReward("daily");
        dortaTro.showReward("daily");
        await(() -> answers("OnAdsCallBack").size() == 4);
        // The two answers can arrive in either order, so they are sorted before being compared
        // with 0 and 2.
        assertEquals(List.of("0", "2"), answers("OnAdsCallBack").subList(2, 4).stream().sorted().collect(Collectors.toList()));
        // A listener built by hand and closed with false answers 4, as the fifth OnAdsCallBack.
        new RewardAdListener(AdModuleUtils.getInstance(), MainActivity::OnAdsCallBack, "daily").onAdClose(false, "daily");
        assertEquals("4", answer("OnAdsCallBack", 5));
    }

    @Test
    public void payAndRestoreAnswerUnity() throws Exception {
        DortaTro.InitShops(SHOP);
        BillingClient.addProductForTest("gold_100", "$0.99");
        BillingClient.addProductForTest("gold_999", "$9.99");
        // Only products named in the shop get a price. gold_999 is in the store but not in SHOP,
        // so the answer holds gem_01 alone.
        dortaTro.getPayInfo();
        assertEquals("{\"gem_01\":\"$0.99\"}", answer("OnPayInfoCallBack", 1));

        BillingClient.payForTest("gold_100");
        // payForTest makes the store report gold_100 as paid, so the pay answers result 1 with the
        // item id.
        dortaTro.pay("gem_01", "{\"level\":3}");
        assertEquals("{\"result\":1,\"itemId\":\"gem_01\"}", answer("OnPayCallBack", 1));
        JsonObject verified = JsonParser.parseString(requests("hwycclient/pay/set/order/state").get(0)).getAsJsonObject();
        // a paid purchase whose result was lost is restored
        BillingClient.addPurchaseForTest("gold_100", verified.get("orderId").getAsString());
        dortaTro.checkAllPay();
        assertEquals("{\"result\":1,\"itemId\":\"gem_01\"}", answer("OnPayCallBack", 2));
    }

    @Test
    public void unpaidPurchasesAnswerUnityWithTheStoreError() throws Exception {
        DortaTro.InitShops(SHOP);
        // With no store product yet, the pay answers result 0 with errCode 46 and no itemId. Once
        // gold_100 exists but nothing was paid, the pay answers 36 with the cancel text.
        dortaTro.pay("gem_01", "");
        JSONObject unknown = json(answer("OnPayCallBack", 1));
        assertEquals(0, unknown.getInt("result"));
        assertEquals("46", unknown.getString("errCode"));
        assertFalse(unknown.has("itemId"));
        BillingClient.addProductForTest("gold_100", "$0.99");
        dortaTro.pay("gem_01", "");
        assertEquals("{\"result\":0,\"errCode\":\"36\",\"errDes\":\"The payment was cancelled\"}", answer("OnPayCallBack", 2));
    }

    @Test
    public void purchaseReportsReachTheirServices() throws Exception {
        DortaTro.onMemberPurchase(199);
        dortaTro.sendCZLB("{\"czAction\":\"buy\",\"result\":1,\"amount\":0.99,\"productId\":\"gold_100\",\"orderId\":\"NY7\","
                + "\"currencyCode\":\"USD\",\"errorCode\":\"\",\"errorDesc\":\"\",\"realRecharge\":0.99}");
        // reduce((a, b) -> b) keeps the last ny_member_purchase event. The 199 passed in comes out
        // as af_revenue 1.99, a division by 100.
        JSONObject member = AppsFlyerLib.events.stream().filter(e -> "ny_member_purchase".equals(e.optString("event")))
                .reduce((a, b) -> b).get().getJSONObject("values");
        assertEquals(1.99, member.getDouble("af_revenue"), 0);
        // Finds the czlb record by the order id NY7 sent in the report. productId and realRecharge
        // come out as product_id and real_recharge.
        Predicate<JsonObject> reported = e -> "NY7".equals(e.get("orderid").getAsString());
        await(() -> logged("czlb").stream().anyMatch(reported));
        JsonObject czlb = logged("czlb").stream().filter(reported).findFirst().get();
        assertEquals("gold_100", czlb.get("product_id").getAsString());
        assertEquals(0.99, czlb.get("real_recharge").getAsDouble(), 0);
    }

    @Test
    public void reviewAnswersUnity() throws Exception {
        DortaTro.requestReview();
        // A review request answers 0 under OnRequestReview.
        assertEquals("0", answer("OnRequestReview", 1));
    }

    @Test
    public void customerServiceOpensTheFormAndNotifiesTheReply() throws Exception {
        String partner = NYAppConfig.getThirdUid();
        DortaTro.openZCLeave();
        // The leave form opens with app_key sobot-app-key and partnerid set to the user's
        // thirdUid.
        assertTrue(ZCSobotApi.calls.stream().anyMatch(c -> c.startsWith("openLeave {app_key=sobot-app-key, partnerid=" + partner + ",")));
        // A reply stored for that partner is what getLastZCLeaveReplyMessage must pass on as a
        // reply notification.
        ZCSobotApi.replies.put(partner, Collections.singletonList(new SobotLeaveReplyModel("We fixed it")));
        DortaTro.getLastZCLeaveReplyMessage();
        await(() -> ZCSobotApi.calls.stream().anyMatch(c -> c.startsWith("sendLeaveReplyNotification We fixed it ")));
    }

    @Test
    public void leaveFormStaysClosedWithoutTheDeviceId() throws Exception {
        JSONObject user = NYAppConfig.getNRUserInfo();
        JSONObject lacking = new JSONObject(user.toString());
        // Installs a copy of the user info without pubParams.deviceId. Opening the form must then
        // add no ZCSobotApi call, and the finally puts the real info back.
        lacking.getJSONObject("pubParams").remove("deviceId");
        NYAppConfig.setNRUserInfo(lacking);
        int calls = ZCSobotApi.calls.size();
        try {
            DortaTro.openZCLeave();
        } finally {
            NYAppConfig.setNRUserInfo(user);
        }
        assertEquals(calls, ZCSobotApi.calls.size());
    }

    @Test
    public void storageIsEnoughWhenEitherVolumeHasRoom() {
        // ShadowStatFs counts 4096-byte blocks. 10 available data blocks make 40 960 bytes, which
        // is enough for 10 * 4096 but one byte short for the next size.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 10, 10);
        assertTrue(DortaTro.checkStorageSpaceEnough(10 * 4096));
        assertFalse(DortaTro.checkStorageSpaceEnough(10 * 4096 + 1));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A mounted external volume with 50 available blocks holds 204 800 bytes, so the larger
        // size fits through that volume alone.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 50);
        assertTrue(DortaTro.checkStorageSpaceEnough(10 * 4096 + 1));
    }

    @Test
    public void gameAndUserIdsGoToTheGameServer() throws Exception {
        String user = NYAppConfig.getUserId();
        // InitSdk sets game id 1002 and setUserId sets the game uid; the latest ReqABTestConfig
        // body must carry both.
        DortaTro.InitSdk("1002");
        dortaTro.setUserId("u-77");
        dortaTro.getABTestConfig(7, "");
        // Waiting for the answer ensures the request was sent before its body is read.
        answer("OnABTestingCallBack", 1);
        JSONObject sent = json(requests("ReqABTestConfig").get(requests("ReqABTestConfig").size() - 1));
        assertEquals(1002, sent.getInt("gameId"));
        assertEquals("u-77", sent.getString("gameUid"));
        // Puts back the user id read at the start.
        dortaTro.setUserId(user);
    }
}
