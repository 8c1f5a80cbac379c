/*
 * Entry points that the Unity game calls to reach the NYDataAPI SDK and its helper managers for
 * ads, purchases, login, analytics, cloud saves, rankings, arena, mail and notifications. Most
 * methods pass their arguments unchanged to a singleton along with a callback. That callback turns
 * the result into a string and hands it to a MainActivity static method, which delivers it to the
 * Unity object by method name. MainActivity drives the lifecycle hooks, and replies that arrive
 * before Unity has registered its receiver are queued there. The only state this class holds is
 * its own lazily created instance; all other shared state lives in the SDK singletons.
 */
package com.ny.sdk;

import android.content.Context;
import android.util.Log;

import com.ny.push.FirebaseTopicHelper;
import com.ny.push.LocalNotificationReceiver;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.callback.NYADCallback;
import com.dortatro.ningyou.callback.NYLoginCallback;
import com.dortatro.ningyou.callback.NYPayCallback;
import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.firebase.NYFirebaseManager;
import com.dortatro.ningyou.manager.NYABTestManager;
import com.dortatro.ningyou.manager.NYZCManager;
import com.dortatro.ningyou.module.NYNativeUtils;
import com.dortatro.ningyou.uitls.NYHttpClient;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYStorageUtils;
import com.dortatro.ningyou.uitls.NYStrategyUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class DortaTro {
    /**
     * Set lazily by getInstance. It is public and non-final, so other code can replace or clear
     * it.
     */
    public static DortaTro m_instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DortaTro getInstance(){
        if(m_instance ==null){
            m_instance = new DortaTro();
        };
        return m_instance;

    }
    /**
     * Static twin of setGameId, so Unity can set the game id without first fetching the instance.
     */
    public static void InitSdk(String gameId){
        NYDataAPI.getInstance().setGameId(gameId);
    }

    public void setGameId(String gameId){
        NYDataAPI.getInstance().setGameId(gameId);
    }

    public void setUserId(String userId){
        NYDataAPI.getInstance().setUserId(userId);
    }

    /**
     * Called from MainActivity.onCreate. The SDK sees the activity first, and only then are
     * Firebase topics registered, with false as the flag argument.
     */
    public static void onActivityCreate(Context context) {
    
        NYDataAPI.onActivityCreate(context);
        FirebaseTopicHelper.registerFirebaseTopics(context,false);
    }

    public static void onActivityResume(Context context) {
        NYDataAPI.onActivityResume(context);
    }

    public static void onActivityNewIntent(Context context) {
        NYDataAPI.onActivityNewIntent(context);
    }

    /***************************广告相关API开始*******************************/
    public static void InitAds(String id,String key) {
        // Logs the ad id and key under the UnityAndroid tag before starting the ad SDK with them.
        Log.i("UnityAndroid","InitAds:"+id +"---"+key);
        NYDataAPI.getInstance().startAds(id,key);
    }
    public boolean isRewardReady(){
        // Returns the SDK's current readiness. showReward does not check it, so Unity should call
        // this first.
        return NYDataAPI.getInstance().isRewardReady();
    }


    // 显示激励视频广告
    public void showReward(String place){
        Log.i("UnityAndroid","showReward:"+place);
        // Ad results go to MainActivity.OnAdsCallBack, which forwards the string to the Unity
        // method of the same name. Rewarded, interstitial and native ads all share that one Unity
        // receiver, so Unity must tell them apart from the payload.
        NYADCallback callback = MainActivity::OnAdsCallBack;
        NYDataAPI.getInstance().showReward(place, callback);
    }
    // 显示banner广告
    public void showBanner(String place,String pos) {
        // Banner show and hide take no callback, so Unity gets no reply for either.
        NYDataAPI.getInstance().showBanner(place,pos);
    }
    // 隐藏banner广告
    public void hideBanner() {
        NYDataAPI.getInstance().hideBanner();
    }

    // 插屏广告是否准备好
    public boolean isInsertReady() {
        return NYDataAPI.getInstance().isInsertReady();
    }
    // 显示插屏广告
    public void showInsert(String place) {
        NYADCallback callback = MainActivity::OnAdsCallBack;
        NYDataAPI.getInstance().showInsert(place, callback);
    }
    
    // 原生广告是否预加载完成
    public boolean isNativeAdReady(){
        return NYDataAPI.getInstance().isNativeAdReady();
    }

    // 显示原生广告
    public void showNativeAd(String place, String pos)
    {
        NYADCallback callback = MainActivity::OnAdsCallBack;
        NYDataAPI.getInstance().showNativeAd(place,pos,callback);
    }

    // 隐藏原生广告
    public void hideNativeAd(){
        NYDataAPI.getInstance().hideNativeAd();
    }


    /***************************广告相关API结束*******************************/

    /***************************支付相关API开始*******************************/

    public static void InitShops(String shopsJson){
        Log.i("UnityAndroid","InitShops:"+shopsJson);
        try {
            // A malformed shopsJson raises JSONException, which is rethrown unchecked, so the call
            // from Unity fails instead of going on with no shop list.
            JSONObject ret = new JSONObject(shopsJson);
            NYDataAPI.getInstance().initShops(ret);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the payload for Unity's OnPayCallBack, where result is 1 on success and 0 on failure.
     * JSONObject.put with a null value removes the key. For example, a success with itemId
     * "gem_100" serializes as {"result":1,"itemId":"gem_100"} with no errCode or errDes, and a
     * failure carries no itemId.
     */
    private String CreatePayJson(int result, String itemId, String errCode, String errDes){
        JSONObject payRet = new JSONObject();
        try{
            payRet.put("result",result);
            payRet.put("itemId",itemId);
            payRet.put("errCode",errCode);
            payRet.put("errDes",errDes);
            return payRet.toString();
        }
        catch(Exception e){
            throw new RuntimeException(e);
        }
    }


    public void pay(String itemId,String sign)
    {
        // The anonymous callback captures this instance so it can call CreatePayJson. Success and
        // failure both end at the same Unity method.
        NYPayCallback cb  = new NYPayCallback() {
            @Override
            public void success(String itemId) {
                MainActivity.OnPayCallBack(CreatePayJson(1,itemId,null,null));
            }

            @Override
            public void fail(String code, String errMsg) {
                MainActivity.OnPayCallBack(CreatePayJson(0,null,code,errMsg));
            }
        };

        // sign is passed to the SDK as received, next to the item id.
        NYDataAPI.getInstance().pay(itemId,sign,cb);
    }


    public void checkAllPay(){
        // Reuses the payload shape and Unity method of pay, so a purchase reported here reaches
        // Unity exactly like one reported from pay.
        NYPayCallback cb  = new NYPayCallback() {
            @Override
            public void success(String sku) {
                MainActivity.OnPayCallBack(CreatePayJson(1,sku,null,null));
            }

            @Override
            public void fail(String code, String errMsg) {
                MainActivity.OnPayCallBack(CreatePayJson(0,null,code,errMsg));
            }
        };
        NYDataAPI.getInstance().checkAllPay(cb);
    }
    public void getPayInfo(){
        Log.i("UnityAndroid","getPayInfo");
        // The SDK's string result goes to Unity's OnPayInfoCallBack without any wrapping.
        NYStringResultCB callback = MainActivity::OnPayInfoCallBack;
        NYDataAPI.getInstance().getPayInfo(callback);
    }

    public void getABTestConfig(int test_id, String callback){
        // The config string for test_id reaches Unity's OnABTestingCallBack unchanged.
        NYStringResultCB cb = MainActivity::OnABTestingCallBack;
        NYDataAPI.getInstance().getABTestConfig(test_id,cb);
    }

    public static void getABTestAllConfig(){
        // The whole config set is sent to Unity's OnGetABTestAllConfig through CallUnityFunc
        // directly, with no dedicated MainActivity method.
        NYDataAPI.getInstance().getABTestAllConfig(testConfig -> MainActivity.CallUnityFunc("OnGetABTestAllConfig", testConfig));
    }

    public static void reqGameControl(){
        // Game control config goes to Unity's OnGetGameControl in the same way, but comes from
        // NYABTestManager rather than NYDataAPI.
        NYABTestManager.getInstance().reqGameControl(config -> MainActivity.CallUnityFunc("OnGetGameControl", config));
    }

    public static void onMemberPurchase(int level) {
        NYStrategyUtils.getInstance().onMemberPurchase(level);
    }
    /***************************支付相关API结束*******************************/

    /*****************数据事件*********************/
    public void sendEvent(String eventName,String eventDes,int reportType)
    {
        NYDataAPI.getInstance().sendEvent(eventName,eventDes,reportType);
    }

    public void sendUIChangeEvent(String eventName){
        // Passes UnityPlayer.currentActivity, the activity Unity is currently running in, along
        // with the event name.
        NYDataAPI.getInstance().sendUIChangeEvent(UnityPlayer.currentActivity,eventName);
    }

    public void sendCZLB(String json)
    {
        NYDataAPI.getInstance().sendCZLB(json);
    }

    public static void clearLocalNotification() {
        // Both notification methods delegate to LocalNotificationReceiver. The delay is passed as
        // given, in whatever unit the receiver uses.
        LocalNotificationReceiver.clear();
    };

    public static void scheduleOnceNormalNotification(int id, String title, String content, int delay) {
        LocalNotificationReceiver.schedule(id, title, content, delay);
    };

    public static void login(int planId){
        // The reply reaches Unity's OnLoginCallBack through getLoginCallback. Logout and
        // unregister build the same success and fail payloads but name OnLogoutCallBack and
        // OnUnregisterCallBack, so Unity can route each one.
        NYDataAPI.getInstance().login(UnityPlayer.currentActivity, planId, getLoginCallback());
    }

    public static void logout(){
        NYDataAPI.getInstance().logout(new NYLoginCallback() {
            @Override
            public void success(String uid, String json) {
                // A successful logout still carries a uid and user json, which are handed to Unity
                // as the new user's info.
                Log.i("UnityAndroid", String.format("退出成功，新用户信息 uid=%s json=%s", uid, json));
                MainActivity.OnLoginSuccess(uid, json, "OnLogoutCallBack");
            }

            @Override
            public void fail(int errCode, String errDes) {
                Log.i("UnityAndroid", String.format("退出失败: code=%d msg=%s", errCode, errDes));
                MainActivity.OnLoginFail(errCode, errDes, "OnLogoutCallBack");
            }
        });
    }

    public static void unregister() {
        NYDataAPI.getInstance().unregister(new NYLoginCallback() {
            @Override
            public void success(String uid, String json) {
                // Same shape as logout; only the log text and the Unity method name
                // OnUnregisterCallBack differ.
                Log.i("UnityAndroid", String.format("注销成功，新用户信息 uid=%s json=%s", uid, json));
                MainActivity.OnLoginSuccess(uid, json, "OnUnregisterCallBack");
            }

            @Override
            public void fail(int errCode, String errDes) {
                Log.i("UnityAndroid", String.format("注销失败: code=%d msg=%s", errCode, errDes));
                MainActivity.OnLoginFail(errCode, errDes, "OnUnregisterCallBack");
            }
        });
    }

    public static void getShopItemPolicy(int id, String val) {
        NYDataAPI.getInstance().getShopItemPolicy(id, new NYStringResultCB() {
            @Override
            public void OnResult(String ret) {
                // A null result is dropped, so Unity gets no reply at all for that request rather
                // than an empty one.
                if(ret != null)
                    MainActivity.OnGetShopItemPolicy(ret);
            }
        });
    }

    public static void setCommonReportInfo(String json) {
        // Replaces the static report info shared through NYAnalyticsManager. On invalid JSON the
        // stack trace is printed and the previous value stays in place.
        try {
            NYAnalyticsManager.reportCommonInfo = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private factory for the login reply. Each call returns a new callback that logs
     * through NYLogHelper and targets OnLoginCallBack.
     */
    static NYLoginCallback getLoginCallback(){
        return new NYLoginCallback() {
            @Override
            public void success(String uid, String json) {
                NYLogHelper.printI(String.format("登录成功: uid=%s json=%s",uid ,json));
                // 返回给unity信息
                MainActivity.OnLoginSuccess(uid, json,"OnLoginCallBack");
            }

            @Override
            public void fail(int errCode, String errDes) {
                NYLogHelper.printI(String.format("登录失败: code=%d msg=%s",errCode ,errDes));
                // 返回给unity信息
                MainActivity.OnLoginFail(errCode, errDes, "OnLoginCallBack");
            }
        };
    }


    public static void readCloudData() {
        NYHttpClient.DoRequestCloudData(s -> {
            NYLogHelper.printI("unity readCloudData form cdn1: " + s);
            // The raw downloaded data is logged first. parseCloudData then extracts the part
            // stored under UNITY_SAVE_KEY, and only that result reaches Unity.
            String ret = NYStorageUtils.getInstance().parseCloudData(s, NYStorageUtils.UNITY_SAVE_KEY);
            NYLogHelper.printI("unity readCloudData form cdn2: " + ret);
            MainActivity.OnReadCloudData(ret);
        });
    }

    public static void saveCloudData(String s) {
        // The string goes onto the storage singleton before the delayed save is requested. The
        // save call takes no data, so this field is how the value reaches it.
        NYStorageUtils.getInstance().unitySaveData = s;
        NYStorageUtils.getInstance().saveCloudDataDelay(false);
    }


    public static void clearCloudData() {
        NYStorageUtils.getInstance().clearCloudData();
    }


    public static void reqGameConfig(String zzcoinNum){
        JSONObject gameConfig = new JSONObject();
        try{
        gameConfig = new JSONObject();
        // Only the white flag from NYDataAPI.isWhite is sent. If put fails, the empty object is
        // still sent as "{}".
        gameConfig.put("white",NYDataAPI.isWhite);
        }
        catch(JSONException e){

        }
        MainActivity.OnReqGameConfig(gameConfig.toString());
    }

    public static void requestReview() {
        NYNativeUtils.requestReview((result) -> {
            // Maps the boolean review result to "0" for success and "-1" otherwise, both sent to
            // Unity's OnRequestReview.
            if (result) {
                MainActivity.CallUnityFunc("OnRequestReview", "0");
            }else {
                MainActivity.CallUnityFunc("OnRequestReview", "-1");
            }
        });
    }

    public static void openZCLeave(){
        // Both of these calls only forward to NYZCManager and give Unity no reply here.
        NYZCManager.getInstance().openLeave();
    }
    public static void getLastZCLeaveReplyMessage(){
        NYZCManager.getInstance().getLastLeaveReplyMessage();
    }
    public static void firebaseRecordException(String key,String value){
        // Both Firebase methods forward the key and value pair to the Firebase manager unchanged.
        NYFirebaseManager.getInstance().recordException(key,value);
    }

    public static void firebaseLog(String key,String value){
        NYFirebaseManager.getInstance().log(key,value);
    }


    public static void setSensorsIntProperty(String key, int val) {
        // Stores an int property through the storage singleton under the given key.
        NYStorageUtils.getInstance().setProperty(key, val);
    }


    public static void reqBindUserInfo(String nickName, String portrait, String portraitFrame) {
        // The server requests from here on share one pattern. Arguments go to NYDataAPI with a
        // lambda that forwards the raw result string to the named Unity method, so Unity must
        // listen on that exact name.
        NYDataAPI.getInstance().reqBindUserInfo(nickName, portrait, portraitFrame, (result) -> MainActivity.CallUnityFunc("ResBindUserInfo", result));
    }

    public static void reqUploadingRandInfo(String rankType, long score, String extInfo) {
        NYDataAPI.getInstance().reqUploadingRandInfo(rankType, score, extInfo, (result) -> MainActivity.CallUnityFunc("ResUploadingRandInfo", result));
    }

    public static void reqRankList(String rankType, int index, int pageCount) {
        NYDataAPI.getInstance().reqRankList(rankType, index, pageCount, (result) -> MainActivity.CallUnityFunc("ResRankList", result));
    }

    public static void reqBatchRankList(String rankType, int rankTopSize) {
        NYDataAPI.getInstance().reqBatchRankList(rankType, rankTopSize, (result) -> MainActivity.CallUnityFunc("ResBatchRankList", result));
    }
    public static void reqRankArrayList(String rankType, String ranks){
        NYDataAPI.getInstance().reqRankArrayList(rankType,ranks,(result)->{
            MainActivity.CallUnityFunc("ResRankArrayList",result);
        });
    }

    public static void reqLastDayRank(String rankType){
        NYDataAPI.getInstance().reqLastDayRank(rankType,(result)->{
            // Replies through ResRankArrayList, the same Unity method as reqRankArrayList, so
            // Unity receives both results on one handler.
            MainActivity.CallUnityFunc("ResRankArrayList",result);
        });
    }

    public static void reqGetNewMail() {
        NYDataAPI.getInstance().reqGetNewMail((result) -> MainActivity.CallUnityFunc("ResGetNewMail", result));
    }

    public static void reqGetNewMailWithLanguage(String language) {
        // Uses the same Unity method as reqGetNewMail. In this SDK call the language argument
        // comes after the callback.
        NYDataAPI.getInstance().reqGetNewMailWithLanguage((result) -> MainActivity.CallUnityFunc("ResGetNewMail", result), language);
    }

    public static void tryToChangeAccountWithSuccess() {
        NYDataAPI.getInstance().tryToChangeAccountWithSuccess((result) -> MainActivity.CallUnityFunc("ResTryToChangeAccount", result));
    }

    public static void reqServerTime(){
        NYDataAPI.getInstance().reqServerTime((result) -> MainActivity.CallUnityFunc("ResServerTime", result));
    }

    public static boolean checkStorageSpaceEnough(long reserveSpace){
        // Returns synchronously, unlike the request methods, so Unity gets the answer as the
        // call's return value.
        return NYDataAPI.getInstance().checkStorageSpaceEnough(reserveSpace);
    }

    public static void reqUploadArenaRoleInfo(String roleInfo, String extInfo){
        NYDataAPI.getInstance().reqUploadArenaRoleInfo(roleInfo,extInfo, (result)->{
            MainActivity.CallUnityFunc("ResUploadArenaRoleInfo",result);
        });
    }
    public static void reqArenaMatch(String gameUid, long fightPowerMin, long fightPowerMax){
        NYDataAPI.getInstance().reqArenaMatch(gameUid, fightPowerMin, fightPowerMax, (result)->{
            MainActivity.CallUnityFunc("ResArenaMatch",result);
        });
    }

    public static void reqAreanChallenge(String gameUid, String info, String otherInfo, String winChangeScore, String loseChangeScore){
        // The win and lose score changes are passed on as the strings Unity supplied.
        NYDataAPI.getInstance().reqAreanChallenge(gameUid, info, otherInfo, winChangeScore, loseChangeScore, (result)->{
            MainActivity.CallUnityFunc("ResAreanChallenge",result);
        });
    }

    public static void reqAreanChallengeEnd(String gameUid, String fightId, boolean isWin){
        NYDataAPI.getInstance().reqAreanChallengeEnd(gameUid, fightId, isWin, (result)->{
            MainActivity.CallUnityFunc("ResAreanChallengeEnd",result);
        });
    }

    public static void reqAllFightRecord(String gameUid){
        NYDataAPI.getInstance().reqAllFightRecord(gameUid, (result)->{
            MainActivity.CallUnityFunc("ResAllFightRecord",result);
        });
    }

    public static void reqArenaRoleInfo(String gameUid, boolean needInfo, boolean isSelf){
        NYDataAPI.getInstance().reqArenaRoleInfo(gameUid, needInfo, isSelf, (result)->{
            MainActivity.CallUnityFunc("ResArenaRoleInfo",result);
        });
    }

    public static void reqPressLike(String gameUid, String rivalId, boolean isPositive){
        NYDataAPI.getInstance().reqPressLike(gameUid,rivalId,isPositive,(result)->{
            MainActivity.CallUnityFunc("ResPressLike",result);
        });
    }

    public static void reqGM(String gameUid, String cmd,String params){
        NYDataAPI.getInstance().reqGM(gameUid,cmd,params,(result)->{
            MainActivity.CallUnityFunc("ResGM",result);
        });
    }

    public static void reqCdkeyVerify(String cdkey){
        NYDataAPI.getInstance().reqCdkeyVerify(cdkey,(result)->{
            MainActivity.CallUnityFunc("ResCdkeyVerify",result);
        });
    }

    public static void setCanLoadInsert(boolean enable){
        // Both ad switches adjust loading inside the SDK and return nothing to Unity.
        NYDataAPI.getInstance().setCanLoadInsert(enable);
    }
    public static void forceInitAds(){
        NYDataAPI.getInstance().forceInitAds();
    }

    public static void recordSuccessLevel() {
        // Forwards to the strategy utility, which also receives member purchases through
        // onMemberPurchase.
        NYStrategyUtils.getInstance().recordSuccessLevel();
    }
}
