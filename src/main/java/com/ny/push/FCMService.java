/*
 * Receives Firebase Cloud Messaging tokens and messages and turns them into local notifications
 * and analytics events. Tokens from init or onNewToken go through sendRegistrationToServer, which
 * stores them in NYAppConfig.firebaseMsgToken and binds them through NRDataApi. onMessageReceived
 * reports each delivery, stops at uninstall-tracking pings, and passes a JSON "payload" entry to
 * handleMsg, which builds a NoticationBean, has PushHelper show it and reports
 * "PushMessageReceived". A tap opens MainActivity with the bean in the intent, and
 * dealMessageClick reads it back to report "PushMessageClick".
 */
package com.ny.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nr.admodule.core.ads.GsonUtils;
import com.nr.datalog.api.NRDataApi;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMService extends FirebaseMessagingService {

    private static final String TAG = FCMService.class.getSimpleName();
     static FCMService _instance;

    /**
     * Creates the shared object on the first call and returns that same object afterwards.
     */
    public static FCMService getInstance() {
        if (_instance == null) {
            _instance = new FCMService();
        }
        return _instance;
    }

    /**
     * Asks Firebase for the current token; the answer arrives later on the listener, so the token
     * is not yet stored when this method returns.
     */
    public  void init(Application application) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {

                NYLogHelper.printI("初始化Firebase推送完成");
                // A failed request returns here and leaves any previously stored token in place.
                if (!task.isSuccessful()) {
                    NYLogHelper.printI("Fetching FCM registration token failed:" + task.getException());
                    return;
                }
                String token = task.getResult();
                FCMService.this.sendRegistrationToServer(token);
                // Prints the stored static rather than the local token; if the token came back
                // empty, sendRegistrationToServer skipped it and this shows the earlier value.
                NYLogHelper.printI("firebasemsgtoken:" + NYAppConfig.firebaseMsgToken);

            }
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (LogUtils.isDebuggable()) LogUtils.d("FCMService Message From: " + remoteMessage.getFrom());
        String eventName = "onPushMessageReceived";
        // Sent before any filtering, so uninstall-tracking pings and messages without a payload
        // are counted too.
        NYDataAPI.getInstance().sendEvent(eventName,null, NYAnalyticsManager.reportType_Sensors);
        // Messages with this key end here and never become notifications or PushMessageReceived
        // events.
        if (remoteMessage.getData().containsKey("af-uinstall-tracking")) {
            return;
        }
        Map<String, String> data = remoteMessage.getData();
        if (data.containsKey("payload")) {
            if (LogUtils.isDebuggable())
                LogUtils.d("FCMService  Message data payload: " + remoteMessage.getData());
            String msg = data.get("payload");
            // A payload that is not valid JSON, and any exception from handleMsg or sendMessage,
            // is printed and swallowed so that one bad message does not stop the service.
            try {
                handleMsg(this, new JSONObject(msg));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // 判断消息中是否包含 notification payload
        if (remoteMessage.getNotification() != null) {
            // The notification part is only logged; a message with both parts has already had its
            // payload handled above.
            if (LogUtils.isDebuggable()) {
                LogUtils.d("FCMService  Message Notification Body: " + remoteMessage.getNotification().getBody());
            }
            return;
        }
    }

    @Override
    public void onNewToken(String token) {
        if (LogUtils.isDebuggable()) LogUtils.d("FCMService  Refreshed token: " + token);
        sendRegistrationToServer(token);
        // AppsFlyer gets the token even when it is empty, since only sendRegistrationToServer
        // checks for that.
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
    }

    /**
     * 保存token并绑定到数据上报
     *
     * @param token 当前设备的token
     */
    private void sendRegistrationToServer(String token) {
        if (LogUtils.isDebuggable()) LogUtils.d("FCMService FCM token::" + token);

        // Null or empty tokens are dropped, so neither the stored value nor the NRDataApi binding
        // changes.
        if (TextUtils.isEmpty(token)) return;
        NYAppConfig.firebaseMsgToken = token;
        NRDataApi.getInstance().bindPushId(token);
    }

    /**
     * 处理透传消息
     *
     * @param context 上下文
     * @param pushMsg 透传消息
     */
    public void handleMsg(Context context, JSONObject pushMsg) {
        if (pushMsg != null) {
            // Converts the JSON text into a bean through GsonUtils; a null result is handled
            // below.
            NoticationBean noticationBean = GsonUtils.fromJson(pushMsg.toString(), NoticationBean.class);

            // actionType is the one required field: without it the message is neither shown nor
            // reported.
            if (noticationBean == null || TextUtils.isEmpty(noticationBean.getActionType())) {
                return;
            }
            // Styles that load images post the notification later on a worker thread, so the
            // received event below can be sent before the notification appears.
            PushHelper.showNotify(noticationBean);
            sendMessage(noticationBean, false);
        }
    }

    /**
     * 处理消息点击
     *
     * @param intent 启动参数
     */
    public void dealMessageClick(Intent intent) {
        Bundle bundle = intent.getBundleExtra("FCM");
        // Intents without the "FCM" bundle, such as ordinary launches, are ignored; the key pair
        // matches what PushHelper.getIntent writes.
        if (bundle == null) return;
        Serializable serializable = bundle.getSerializable("notification");
        if (serializable instanceof NoticationBean) {
            NoticationBean noticationBean = (NoticationBean) serializable;
            sendMessage(noticationBean, true);
        }
    }

    /**
     * 发送事件
     *
     * @param bean    消息模型
     * @param isClick 是否点击
     */
    public void sendMessage(NoticationBean bean, boolean isClick) {
        if (bean == null) return;
        // Android's JSONObject.put removes the key when the value is null, so a bean with no
        // messageId sends no push_id; groupId and userSetId are ints and appear in every event, as
        // 0 if unset.
        JSONObject params = new JSONObject();
        try {
            params.put("push_user_type", bean.getUserType());
            params.put("push_id", bean.getMessageId());
            params.put("push_actionType", bean.getActionType());
            params.put("push_title", bean.getNotiTitle());
            params.put("push_time", bean.getPushTime());
            params.put("push_action", bean.getAction());
            params.put("push_msg_type", bean.getMsgType());
            params.put("push_parent_id", bean.getParentId());
            params.put("push_param", bean.getActionParam());
            params.put("push_analytics_label", bean.getAnalyticsLabel());
            params.put("model_id", bean.getModuleId());
            params.put("log_id", bean.getSessionId());
            params.put("exp_id", bean.getExperimentId());
            params.put("ext", bean.getExt());
            params.put("groupId", bean.getGroupId());
            params.put("userSetId", bean.getUserSetId());

            String eventName = "PushMessageReceived";
            if (isClick) {
                eventName = "PushMessageClick";

                NYDataAPI.getInstance().sendEvent(eventName,params.toString(),NYAnalyticsManager.reportType_Sensors);
            } else {
                NYDataAPI.getInstance().sendEvent(eventName,params.toString(),NYAnalyticsManager.reportType_Sensors);
            }
        } catch (JSONException e) {
            // Rethrown unchecked: when reached from onMessageReceived it is caught there, but from
            // dealMessageClick it reaches the caller.
            throw new RuntimeException(e);
        }
    }

    private void logReceive(final String param) {
    }
}
