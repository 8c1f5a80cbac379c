/*
 * Single entry point through which a game calls this SDK, handing each request to a manager. Setup
 * runs in two steps: initApplication reads manifest meta-data, sets the static test-server and
 * debug flags and starts AppsFlyer, Mintegral and Pangle; then initSDK reads string resources,
 * builds an NRConfig and starts Firebase, Facebook and the data manager. The static onActivity
 * hooks take a Context that must be an Activity. Ad show and hide calls and events are wrapped in
 * Runnable tasks and posted through NYGlobalHandler to the main thread. Payment, readiness,
 * account and server requests run directly on the caller's thread and return results through
 * callbacks.
 */
package com.dortatro.ningyou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.global.NRConfig;
import com.dortatro.ningyou.ads.NYMintegralManager;
import com.dortatro.ningyou.ads.NYPangleManager;
import com.dortatro.ningyou.ads.UMPManager;
import com.dortatro.ningyou.appsflyer.NYAppsflyerManager;
import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.callback.NYBooleanResultCB;
import com.dortatro.ningyou.callback.NYLoginCallback;
import com.dortatro.ningyou.callback.NYPayCallback;
import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.facebook.NYFBManager;
import com.dortatro.ningyou.firebase.NYFirebaseManager;
import com.dortatro.ningyou.manager.NYABTestManager;
import com.dortatro.ningyou.manager.NYAdManager;
import com.dortatro.ningyou.manager.NYFacebookManager;
import com.dortatro.ningyou.manager.NYNRDataManager;
import com.dortatro.ningyou.manager.NYPayManager;
import com.dortatro.ningyou.pay.NYIPayInfo;
import com.dortatro.ningyou.uitls.AdModuleUtils;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYGlobalHandler;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import org.json.JSONObject;

public class NYDataAPI {


    /**
     * Held statically so every caller shares one facade; getInstance fills it on first use and
     * returns that same object afterwards.
     */
    public static NYDataAPI instance = null;


    public static NYDataAPI getInstance() {
        if (instance == null) {
            instance = new NYDataAPI();
        }
        return instance;
    }


    /**
     * Set only by initApplication from the appsflyerDebug meta-data; when true, initSDK turns
     * isDebug on whatever ny_logEnable says.
     */
    public static boolean isTestServer = false;
    public static boolean isTestDevice = false;
    public static boolean isWhite = false;
    public static int gameType;//2为在线游戏
    /**
     * Written by initApplication and again by initSDK, and the later call wins, so calling
     * initApplication after initSDK replaces the ny_logEnable choice with the test-server flag.
     */
    public static boolean isDebug = false;

    /**
     * True only when ny_gameType parsed to 2; before initSDK runs, gameType still holds its
     * default 0, so this returns false.
     */
    public static boolean isOnlineGame() {
        return gameType == 2;
    }


    /**
     * 初始化SDK<br/>
     *
     * @param callback 注册登录接口的回调
     * @return void
     */
    public void initSDK(Application app, NYLoginCallback callback, NYBooleanResultCB initCallback) {
        // Every value comes from a string resource, so each must exist in the app or getString
        // throws Resources.NotFoundException.
        String productName = app.getString(R.string.ny_product);
        String schemeName = app.getString(R.string.ny_scheme);
        String campaignPrefix = app.getString(R.string.ny_campaignPrefix);
        String clipPrefix = app.getString(R.string.ny_clipPrefix);
        String product = app.getString(R.string.ny_product);
        String defaultCode = app.getString(R.string.ny_defaultCode);
        String log = app.getString(R.string.ny_logEnable);
        String appId = app.getString(R.string.facebook_app_id);
        String keyHex = app.getString(R.string.facebook_key_hex);
        // Integer.parseInt throws NumberFormatException if ny_gameType is not an integer, which
        // ends initSDK before debug, channel or config are set.
        gameType = Integer.parseInt(app.getString(R.string.ny_gameType));
        // Example: isTestServer true gives isDebug true even when ny_logEnable is "0"; otherwise
        // only the exact string "1" enables logging, so "true" or " 1" leaves it off.
        if (isTestServer) {
            isDebug = true;
        } else {
            isDebug = log.equals("1");
        }
        // The channel code is stored globally here and also passed into NRConfig below as the
        // default channel.
        NYAppConfig.channelCode = defaultCode;
        // The game ID is set to the product name before the four-argument initSDK runs.
        NYDataAPI.getInstance().setGameId(productName);
        NRConfig config = new NRConfig();
        // The builder carries the resolved isDebug value, so logging in the data SDK follows the
        // test-server or ny_logEnable decision above.
        config.setScheme(schemeName)
                .setCampaignPrefix(campaignPrefix)
                .setClipPrefix(clipPrefix)
                .setProduct(product)
                .setDefaultChannelCode(defaultCode)
                .setLogEnable(isDebug)
                .setFBAppId(appId)
                .setFBKeyHex(keyHex);
        // Delegates to the Context overload; both callbacks pass through untouched to
        // NYNRDataManager.
        NYDataAPI.getInstance().initSDK(app, config, callback, initCallback);
        NYLogHelper.printI("init sdk " + product);
    }

    /**
     * 初始化SDK<br/>
     *
     * @param context 上下文，不能为空
     * @param config  初始化参数
     * @param callback 注册登录接口的回调
     * @return void
     */
    public void initSDK(Context context, NRConfig config, NYLoginCallback callback, NYBooleanResultCB initCallback) {
        // Runs three initializations in sequence on the calling thread: Firebase, Facebook, then
        // the data manager, which is the only one to receive the config and both callbacks.
        NYLogHelper.printI(" 初始化NYSDK Version: " + NYAppConfig.getVersion());
        NYFirebaseManager.getInstance().init(context);
        NYFacebookManager.getInstance().initSdk(context);
        NYNRDataManager.init(context, config, callback, initCallback);
    }


    public void initApplication(Application app) {
        NYFBManager.getInstance().init(app);
        // Both settings come from manifest meta-data rather than string resources, unlike the
        // values read in initSDK.
        String appsflyerKey = NYUtils.getMetaDataValue(app, "appsflyerKey");
        String debug = NYUtils.getMetaDataValue(app, "appsflyerDebug");
        // Boolean.parseBoolean yields true only for the text "true" in any letter case, so a
        // missing or different value leaves isTestServer false.
        isTestServer = Boolean.parseBoolean(debug);
        isDebug = isTestServer;
        // AppsFlyer, Mintegral and Pangle start here from the Application, not in initSDK;
        // AppsFlyer is given the same test-server flag.
        NYAppsflyerManager.getInstance().init(app, appsflyerKey, isTestServer);
        NYMintegralManager.getInstance().init(app);
        NYPangleManager.getInstance().init();

    }


    /**
     * SDK 内部为了获取 Activity
     *
     * @param activity 上下文，不能为空
     * @return void
     */
    public static void onActivityCreate(Context activity) {
        // The Context must be an Activity: it is cast below, so any other Context throws
        // ClassCastException. The context is stored first, then consent is requested, then
        // attribution is checked against the launch intent.
        NYAppConfig.setContext(activity);
        UMPManager.getInstance().requestConsent();
        NRDataApi.getInstance().checkAttribution((Activity) activity, ((Activity) activity).getIntent());
    }

    /**
     * SDK 内部为了获取 Activity
     *
     * @param activity 上下文，不能为空
     * @return void
     */
    public static void onActivityNewIntent(Context activity) {
        // getIntent returns the Activity's current intent, so the new intent is seen here only if
        // the Activity passed it to setIntent before calling this hook.
        NRDataApi.getInstance().checkAttribution((Activity) activity, ((Activity) activity).getIntent());
    }

    /**
     * SDK 内部为了获取在前后台切换展示的广告
     *
     * @param activity 上下文，不能为空
     * @return void
     */
    public static void onActivityResume(Context activity) {
        // Runs on every resume, in order: clipboard check, ad module resume, then
        // NYAdManager.init, which is therefore called on each resume and not only the first.
        NRDataApi.getInstance().checkClip((Activity) activity);
        AdModuleUtils.getInstance().onActivityResume();
        NYAdManager.getInstance().init();

    }

    /**
     * SDK 内部为了获取在前后台切换展示的广告
     *
     * @param activity 上下文，不能为空
     * @return void
     */
    public static void onActivityPause(Context activity) {
        // Only the ad module hears about the pause; attribution and ad manager state are left
        // alone.
        AdModuleUtils.getInstance().onActivityPause();
    }


    /**
     * Returns false only when both internal and external space are below target; room in either
     * one is enough. Example: target 500, internal 300, external 800 gives true. target must use
     * the units NYUtils returns.
     */
    public boolean checkStorageSpaceEnough(long target) {
        long internalAvailableSpace = NYUtils.getInternalAvailableSpace();
        long externalAvailableSpace = NYUtils.getExternalAvailableSpace();
        NYLogHelper.printI("internalSpace：" + internalAvailableSpace);
        NYLogHelper.printI("externalSpace：" + externalAvailableSpace);
        if (internalAvailableSpace < target && externalAvailableSpace < target) {
            NYLogHelper.printI("存储空间不足");
            return false;
        }
        NYLogHelper.printI("存储空间足够");
        return true;
    }

    /**
     * 付费初始化
     */
    public void initShops(JSONObject object) {
        // NYIPayInfo.Parse turns the JSON into a map keyed by string, and NYPayManager receives
        // that map as its shop list.
        Map<String, NYIPayInfo> iPayInfo = NYIPayInfo.Parse(object);
        NYPayManager.getInstance().initShops(iPayInfo);
    }

    /**
     * 检查付费
     */
    public void checkAllPay(NYPayCallback callback) {
        // The result comes back through NYPayCallback, not a return value.
        NYPayManager.getInstance().checkAllPay(callback);
    }


    /**
     * Runs on the caller's thread, unlike the ad calls, which are posted to the main thread.
     */
    public void pay(String productId, String orderInfo, NYPayCallback callback) {
        NYPayManager.getInstance().pay(productId, orderInfo, callback);
    }

    public void getPayInfo(NYStringResultCB callback) {
        NYPayManager.getInstance().getPayInfo(callback);
    }

    /**
     * This and the rank, arena, mail, cdkey and GM requests below pass straight to
     * NYABTestManager; results come back as strings through NYStringResultCB.
     */
    public void getABTestAllConfig(NYStringResultCB callback) {
        NYABTestManager.getInstance().getABTestAllConfig(callback);

    }

    public void getABTestConfig(int moduleID, NYStringResultCB callback) {
        NYABTestManager.getInstance().getABTestConfig(moduleID, callback);
    }

    public void getShopItemPolicy(int id, NYStringResultCB callback) {
        NYABTestManager.getInstance().getShopItemPolicy(id, callback);
    }

    /**
     * 设置游戏ID
     */
    public void setGameId(String gameId) {
        // Stored in NYAppConfig; initSDK(Application) also calls this with the ny_product string.
        NYAppConfig.setGameId(gameId);
    }

    /**
     * 设置用户ID
     */
    public void setUserId(String userId) {
        NYAppConfig.setUserId(userId);
    }

    /**
     * 设置是否可以加载插屏
     */
    public void setCanLoadInsert(boolean canLoad) {
        AdModuleUtils.getInstance().setCanLoadInsert(canLoad);
    }

    //广告启动
    public void startAds(String appToken, String adToken) {
        // The two-argument form defaults single to false.
        startAds(appToken, adToken, false);
    }

    public void startAds(String appToken, String adToken, boolean single) {
        // Posted through NYGlobalHandler, so this returns before the ads start; the arguments are
        // captured in a StartAdsTask.
        NYGlobalHandler.getInstance().executeOnMainThread(new StartAdsTask(appToken, adToken, single));
    }

    //广告展示
    public void showBanner(String placement, String position) {
        // This show call and those below are queued the same way, each wrapped in its own
        // Runnable; any callback is handed to NYAdManager and fired from there, not here.
        NYGlobalHandler.getInstance().executeOnMainThread(new ShowBannerTask(placement, position));
    }

    public void showInsert(String placement, NYADCallback callback) {
        NYGlobalHandler.getInstance().executeOnMainThread(new ShowInsertTask(placement, callback));
    }

    public void showReward(String placement, NYADCallback callback) {
        NYGlobalHandler.getInstance().executeOnMainThread(new ShowRewardTask(placement, callback));
    }

    public void showNativeAd(String placement, String rect, NYADCallback callback) {
        NYGlobalHandler.getInstance().executeOnMainThread(new ShowNativeAdTask(placement, rect, callback));
    }

    //广告隐藏
    public void hideBanner() {
        NYGlobalHandler.getInstance().executeOnMainThread(new HideBannerTask());
    }

    public void hideNativeAd() {
        NYGlobalHandler.getInstance().executeOnMainThread(new HideNativeAdTask());
    }

    //广告状态
    public boolean isInsertReady() {
        // Readiness checks run directly on the caller's thread instead of being queued like the
        // show and hide calls.
        return NYAdManager.getInstance().isInsertReady();
    }

    public boolean isRewardReady() {
        return NYAdManager.getInstance().isRewardReady();
    }

    public boolean isNativeAdReady() {
        return NYAdManager.getInstance().isNativeAdReady();
    }

    public void forceInitAds() {
        // Calls checkInit directly, whereas onActivityResume calls NYAdManager.init.
        NYAdManager.getInstance().checkInit();
    }

    public void sendEvent(String key, String values, int reportType) {
        // The event is sent on the main thread after this returns.
        NYGlobalHandler.getInstance().executeOnMainThread(new SendEventTask(key, values, reportType));
    }

    public void sendUIChangeEvent(Activity activity, String name) {
        // The lambda captures activity and name and runs later on the main thread; the screen view
        // goes to Sensors Analytics, and a page view with null extra data goes to NRDataApi.
        NYGlobalHandler.getInstance().executeOnMainThread(() -> {
            SensorsDataAPI.sharedInstance().trackViewScreen(activity);
            NRDataApi.getInstance().logPV(name, null);
        });
    }

    public void reqUploadingRandInfo(String rankType, long rankValue, String extData, NYStringResultCB callback) {
        NYABTestManager.getInstance().uploadingRandInfo(rankType, rankValue, extData, callback);
    }

    public void reqPressLike(String uid, String dstUid, boolean isLike, NYStringResultCB callback) {
        NYABTestManager.getInstance().reqPressLike(uid, dstUid, isLike, callback);
    }

    public void reqArenaMatch(String uid, long fightPowerMin, long fightPowerMax, NYStringResultCB callback) {
        NYABTestManager.getInstance().reqArenaMatch(uid, fightPowerMin, fightPowerMax, callback);
    }

    public void reqAreanChallenge(String uid, String info, String otherInfo, String winChangeScore, String loseChangeScore, NYStringResultCB callback) {
        NYABTestManager.getInstance().reqAreanChallenge(uid, info, otherInfo, winChangeScore, loseChangeScore, callback);
    }

    public void reqServerTime(NYStringResultCB callback) {
        NYABTestManager.getInstance().reqServerTime(callback);
    }

    public void reqCdkeyVerify(String cdKey, NYStringResultCB callback) {
        NYABTestManager.getInstance().ReqCdkeyVerify(cdKey, callback);
    }

    public void reqBindUserInfo(String nickName, String portrait, String portraitFrame, NYStringResultCB callback) {
        NYABTestManager.getInstance().bindUserInfo(nickName, portrait, portraitFrame, callback);
    }

    public void reqGM(String uid, String command, String value, NYStringResultCB callback) {
        NYABTestManager.getInstance().reqGM(uid, command, value, callback);
    }

    public void reqLastDayRank(String rankType, NYStringResultCB callback) {
        NYABTestManager.getInstance().getLastDayRank(rankType, callback);
    }

    public void reqUploadArenaRoleInfo(String roleInfo, String extInfo, NYStringResultCB callback) {
        NYABTestManager.getInstance().reqUploadArenaRoleInfo(roleInfo, extInfo, callback);
    }

    public void reqGetNewMail(NYStringResultCB callback) {
        NYABTestManager.getInstance().reqGetNewMail(callback);
    }

    public void reqGetNewMailWithLanguage(NYStringResultCB callback, String language) {
        NYABTestManager.getInstance().reqGetNewMailWithLanguage(callback, language);
    }

    public void reqBatchRankList(String rankType, int rankTopSize, NYStringResultCB callback) {
        NYABTestManager.getInstance().getBatchRankList(rankType, rankTopSize, callback);
    }

    public void reqAllFightRecord(String uid, NYStringResultCB callback) {
        NYABTestManager.getInstance().reqAllFightRecord(uid, callback);
    }

    public void reqArenaRoleInfo(String uid, boolean needInfo, boolean isSelf, NYStringResultCB callback) {
        NYABTestManager.getInstance().reqArenaRoleInfo(uid, needInfo, isSelf, callback);
    }

    public void reqRankList(String rankType, int index, int pageCount, NYStringResultCB callback) {
        // Clamps index to at least 1: 0 or -3 become 1, while 2 stays 2. pageCount is passed
        // through unchecked.
        index = index <= 0 ? 1 : index;
        NYABTestManager.getInstance().getRankList(rankType, index, pageCount, callback);
    }

    public void reqRankArrayList(String rankType, String indexInfoPack, NYStringResultCB callback) {
        NYABTestManager.getInstance().getRankArrayList(rankType, indexInfoPack, callback);
    }

    public void reqAreanChallengeEnd(String uid, String battleId, boolean isWin, NYStringResultCB callback) {
        NYABTestManager.getInstance().reqAreanChallengeEnd(uid, battleId, isWin, callback);
    }

    public void sendCZLB(String czlb) {
        try {
            // All nine keys are required: a missing key, a wrong type or malformed JSON throws,
            // the error is logged and no event is sent. org.json coerces numeric strings, so
            // "result":"1" reads as 1.
            JSONObject jsonObject = new JSONObject(czlb);
            String czAction = jsonObject.getString("czAction");
            int result = jsonObject.getInt("result");
            double amount = jsonObject.getDouble("amount");
            String productId = jsonObject.getString("productId");
            String orderId = jsonObject.getString("orderId");
            String currencyCode = jsonObject.getString("currencyCode");
            String errorCode = jsonObject.getString("errorCode");
            String errorDesc = jsonObject.getString("errorDesc");
            double realRecharge = jsonObject.getDouble("realRecharge");
            doSendCZLB(czAction, result, amount, productId, orderId, currencyCode, errorCode, errorDesc, realRecharge);
        } catch (Exception e) {
            NYLogHelper.printE("czlb fail:" + e.getMessage());
        }
    }

    /**
     * Callers that already hold the fields can call this and skip JSON parsing; it forwards them
     * in the same order to NRDataApi.czlb.
     */
    public void doSendCZLB(String czAction, int result, double amount, String productId, String orderId, String currencyCode, String errorCode, String errorDesc, double realRecharge) {
        NRDataApi.getInstance().czlb(czAction, result, amount, productId, orderId, currencyCode, errorCode, errorDesc, realRecharge);
    }

    /**
     * 登录
     *
     * @param activity 登录时的上下文对象
     * @param platform 平台常量，登录平台
     * @param callback 登录回调
     * @return void
     */
    public void login(Activity activity, int platform, NYLoginCallback callback) {
        // Login, logout, unregister and account switching all pass straight to NYNRDataManager on
        // the caller's thread.
        NYNRDataManager.login(activity, platform, callback);
    }

    /**
     * 退出登录
     *
     * @param callback 退出登录回调
     * @return void
     */
    public void logout(NYLoginCallback callback) {
        NYNRDataManager.logout(callback);
    }

    /**
     * 注销
     *
     * @param callback 注销逻辑回调
     * @return void
     */
    public void unregister(NYLoginCallback callback) {
        NYNRDataManager.unregister(callback);
    }

    /**
     * 尝试切换账号
     */
    public void tryToChangeAccountWithSuccess(NYStringResultCB callback) {
        NYNRDataManager.tryToChangeAccountWithSuccess(callback);
    }


}
