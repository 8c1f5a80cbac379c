/*
 * Bridges the data SDK's account flow to the game. Static methods forward init, login, unregister
 * and logout to NRDataApi, each wrapping the game's callback in a listener. When user info
 * arrives, onUserInfoReceived reads user_json, stores user id and creation time and adds app
 * details. It then runs NYController's server login, and only after that returns the enriched JSON
 * to the game and starts NYZCManager. An account change first stores changeAccountCallback, then
 * asks the SDK to reset user info.
 */
package com.dortatro.ningyou.manager;

import android.app.Activity;
import android.content.Context;

import com.nr.admodule.core.MaxApi;
import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.global.NRConfig;
import com.dortatro.ningyou.callback.NYBooleanResultCB;
import com.dortatro.ningyou.callback.NYLoginCallback;
import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.module.NYNativeUtils;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYHttpClient;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NYNRDataManager {
    public static boolean initialized;

    public static void init(Context context, NRConfig config, NYLoginCallback callback, NYBooleanResultCB initCallback) {
        NYLogHelper.printInfo("NRDataApi 初始化!!!");
        NRDataApi.startDataSDK(context, config, new NRInitListener(context, config, callback, initCallback));
    }

    public static void login(Activity activity, int type, NYLoginCallback callback) {
        NRDataApi.getInstance().login(activity, type, new LoginCallbackListener(callback));
    }

    public static void unregister(NYLoginCallback callback) {
        NRDataApi.getInstance().unregister(new UnregisterListener(callback));
    }

    public static void logout(NYLoginCallback callback) {
        NRDataApi.getInstance().logout(new LogoutListener(callback));

    }

    /**
     * The new bootstrap's user reaches NRInitListener.initSuccess, which hands it here.
     */
    public static NYLoginCallback changeAccountCallback;

    /**
     * Any earlier changeAccountCallback is replaced; success passes the user JSON to the game and
     * failure passes an empty string.
     */
    public static void tryToChangeAccountWithSuccess(NYStringResultCB callback) {
        changeAccountCallback = new NYLoginCallback() {
            @Override
            public void success(String uid, String json) {
                callback.OnResult(json);
            }

            @Override
            public void fail(int errCode, String errDes) {
                callback.OnResult("");
            }
        };
        NRDataApi.getInstance().resetUserInfo();
    }

    /**
     * A null map fails with -1, and a map without user_json calls neither success nor fail. Empty
     * user_json, a missing userId, or a ctime not matching yyyy-MM-dd HH:mm:ss in the device's
     * default time zone fail with code 4.
     */
    public static void onUserInfoReceived(Map userInfoMap, NYLoginCallback callback) {
        if (userInfoMap != null) {
            NYLogHelper.printI("user info: " + new JSONObject(userInfoMap));
            if (userInfoMap.containsKey("user_json")) {

                try {
                    // 解析user_json信息
                    String user_json = (String) userInfoMap.get("user_json");
                    if (null == user_json || user_json.isEmpty()) {
                        callback.fail(4, "DORTATRO 用户信息解析报错");
                        NYLogHelper.printI("用户信息解析报错!!!!");
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(user_json);
                    String userId = jsonObject.getString("userId");
                    NYAppConfig.setUserId(userId);
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        String createTime = jsonObject.getString("ctime");
                        NYAppConfig.setCreateTime(sdf.parse(createTime).getTime());
                    } catch (ParseException e) {
                        // A bad ctime goes to the JSONException handler below, which fails the
                        // callback.
                        throw new JSONException(e.getMessage());
                    }
                    JSONObject customData = new JSONObject();
                    String appPackName = NYAppConfig.getContext().getPackageName();
                    String appVersion = NYUtils.getAppVersionName();
                    try {
                        customData.put("appPackName", appPackName);
                        customData.put("appVersion", appVersion);
                        customData.put("language", NYNativeUtils.getLanguage());
                        // customData errors are ignored, so user info is still saved without it.
                        jsonObject.put("customData", customData);
                    } catch (JSONException e) {
                    }
                    MaxApi.getInstance().setMaxUserId(NYAppConfig.getContext(), userId);

                    // 将数据缓存起来
                    NYAppConfig.setNRUserInfo(jsonObject);
                    // The game callback waits for the server login; when that login fails,
                    // NYController never calls this lambda, so the callback gets neither success
                    // nor fail from this path.
                    NYController.getInstance().init((String loginData) -> {

                        try {
                            jsonObject.put("loginData", loginData);
                            NYAppConfig.setNRUserInfo(jsonObject);
                            // 等到SDK初始化完毕后再，向游戏侧返回用户信息
                            callback.success(userId, jsonObject.toString());
                        } catch (JSONException e) {
                            callback.fail(4, "DORTATRO 用户信息解析报错");
                            NYLogHelper.printInfo("用户信息解析报错!!!!" + e.getMessage());
                            // After reporting failure the exception is rethrown unchecked, so
                            // NYZCManager init is skipped.
                            throw new RuntimeException(e);
                        }
                        NYZCManager.getInstance().init();
                    });
                } catch (JSONException e) {
                    callback.fail(4, "DORTATRO 用户信息解析报错");
                    NYLogHelper.printInfo("用户信息解析报错!!!!");
                }
            }
        } else {
            callback.fail(-1, "DORTATRO 没有获取到用户信息");
        }

        NYLogHelper.printInfo("user_json id" + NYAppConfig.getUserId());
    }

    /**
     * The request still goes out if building params fails, carrying whatever fields were set; the
     * raw response goes straight to callback.
     */
    public static void reqGameConfig(NYStringResultCB callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            params.put("thirdUid", NYAppConfig.getThirdUid());
        } catch (Exception e) {
            NYLogHelper.printI("reqGameConfig json init fail:" + e.getMessage());
        }
        NYHttpClient.DoRequest("ReqGameConfig", params, callback);
    }

}
