/*
 * Unity host activity that forwards lifecycle events to the SDK and is the single exit point for
 * results sent back to Unity. Every result from an SDK callback ends in CallUnityFunc, which sends
 * it with UnitySendMessage to the game object named by Init. Until Init supplies that name, calls
 * are queued in arrival order and replayed when Init runs. Unity must therefore call Init before
 * replies can be delivered directly. The receiver name and the queue are static and shared by all
 * callers.
 */
package com.ny.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nr.datalog.api.NRDataApi;
import com.ny.push.FCMService;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.manager.NYAdManager;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.unity3d.player.UnityPlayer;

import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    // Unity挂脚本的物体名
    private static String receiveObject = "";
    // 在没有Unity的挂脚本前先缓存回调信息
    static Queue<CallUnityInfo> delayCallUnityInfo = new LinkedList<>();

    /**
     * Holds one deferred Unity method name and its string argument.
     */
    static class CallUnityInfo {
        String methodName;
        String methodParam;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.i("UnityAndroid", "onActivityCreate");
        super.onCreate(savedInstanceState);
        //额外通知
        DortaTro.onActivityCreate(this);
        
        Intent intent = this.getIntent();
        // A launch intent carrying google.message_id records an onPushMessageClick event with the
        // reportType_Sensors report type, before the intent is passed to the FCM service.
        if(intent!=null && intent.hasExtra("google.message_id")){
            NYDataAPI.getInstance().sendEvent("onPushMessageClick",null,NYAnalyticsManager.reportType_Sensors);
        }

        if(intent!=null){
            FCMService.getInstance().dealMessageClick(intent);
        }

    }

    @Override
    protected void onResume() {
        Log.i("UnityAndroid", "onActivityResume");
        super.onResume();
        DortaTro.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        Log.i("UnityAndroid", "onActivityResume");
        super.onPause();
        // Pause goes straight to NYDataAPI because DortaTro has no pause hook.
        NYDataAPI.onActivityPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i("UnityAndroid", "onActivityNewIntent");
        super.onNewIntent(intent);
        //额外通知
        DortaTro.onActivityNewIntent(this);
    }


    /**
     * Unity调用初始化Android sdk
     * @param go unity挂脚本的物体名
     */
    public static void Init(String go) {
        NYLogHelper.printI("Unity Call Init Sdk");
        // The name must be set before the replay below, and go must be non-empty. Otherwise each
        // replayed CallUnityFunc would queue its entry again and the loop would never end.
        receiveObject = go;
        
        // 执行未成功回调给Unity的所有方法
        while(!delayCallUnityInfo.isEmpty()) {
            CallUnityInfo info = delayCallUnityInfo.poll();
            CallUnityFunc(info.methodName, info.methodParam);
        }
    }

    public static void OnAdsCallBack(String data){
        CallUnityFunc("OnAdsCallBack", data);
    }

    public static void OnPayCallBack(String data){
        CallUnityFunc("OnPayCallBack", data);
    }

    public static void OnPayInfoCallBack(String data){
        CallUnityFunc("OnPayInfoCallBack", data);
    }

    public static void OnABTestingCallBack(String data){
        CallUnityFunc("OnABTestingCallBack", data);
    }

    public static void OnGetShopItemPolicy(String data){
        CallUnityFunc("OnGetShopItemPolicy", data);
    }

    /**
     * Sends InitCallBack to Unity first, then the Firebase token if one is known, then starts the
     * ad config requests. The reply it builds always has errCode 0.
     */
    public static void OnInitCallback(String json) {
        // 初始化回调格式
        JSONObject initRet = new JSONObject();
        try {
            initRet.put("errCode", 0);
            initRet.put("errDes", "");
            initRet.put("user_json", json);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // 调用unity回调初始化成功
        CallUnityFunc("InitCallBack", initRet.toString());
        //初始化成功获取firebase消息token
        if(NYAppConfig.firebaseMsgToken != null && !NYAppConfig.firebaseMsgToken.isEmpty()){
            // A known token is also bound as the push id in NRDataApi, while a missing or empty
            // token is only logged.
            CallUnityFunc("OnGetFirebaseMsgToken",NYAppConfig.firebaseMsgToken);
            NRDataApi.getInstance().bindPushId(NYAppConfig.firebaseMsgToken);
            NYLogHelper.printI("OnGetFirebaseMsgToken bindPushId" + NYAppConfig.firebaseMsgToken);
        }
        else{
            Log.e("UnityAndroid","MyFirebaseMessagingService.firebaseMsgToken is null or empty");
        }
        // 初始化成功后获取广告ab信息
        NYAdManager.getInstance().reqMaxAdConfig();
        NYAdManager.getInstance().reqGameAdConfig();

    }

    /**
     * method picks the Unity handler: OnLoginCallBack, OnLogoutCallBack or OnUnregisterCallBack
     * from DortaTro. errCode 0 marks success.
     */
    public static void OnLoginSuccess(String uid, String json, String method) {
        // 登录成功回调格式
        JSONObject loginRet = new JSONObject();

        try {
            loginRet.put("errCode", 0);
            loginRet.put("errDes", "");
            loginRet.put("uid", uid);
            loginRet.put("user_json", json);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        CallUnityFunc(method, loginRet.toString());
    }

    public static void OnLoginFail(int errCode,String errDes, String method) {
        // 登录失败回调格式
        JSONObject loginRet = new JSONObject();
        // Unlike the success shape, the failure payload has no uid or user_json. It carries only
        // the SDK's error code and message.
        try {
            loginRet.put("errCode", errCode);
            loginRet.put("errDes", "");
            loginRet.put("errDes", errDes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        CallUnityFunc(method, loginRet.toString());
    }

    /**
     * 调用unity回调
     */
    public static void CallUnityFunc(String method, String param) {
        // While no receiver is set, the call is queued for Init to replay. After that it is sent
        // at once with UnitySendMessage, which takes only string arguments, so every payload is
        // serialized before it gets here.
        if(receiveObject.isEmpty()) {
            CallUnityInfo info = new CallUnityInfo();
            info.methodName = method;
            info.methodParam = param;
            delayCallUnityInfo.add(info);
            NYLogHelper.printI("delay CallUnityFunc method = "+method);
        }
        else {
            NYLogHelper.printI("CallUnityFunc method = "+method + "\nparam = "+param);
            UnityPlayer.UnitySendMessage(receiveObject, method, param);
        }
    }


    public static void OnReadCloudData(String s) {
        // The remaining forwarders each pass a string to the Unity method of the same name through
        // CallUnityFunc.
        CallUnityFunc("OnReadCloudData", s);
    }

    public static void OnReqGameConfig(String s) {
        CallUnityFunc("OnReqGameConfig", s);
    }

    public static void OnGetFirebaseMsgToken(String s){
        CallUnityFunc("OnGetFirebaseMsgToken",s);
    }
}
