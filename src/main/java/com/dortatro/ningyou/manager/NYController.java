/*
 * Runs the server login once the user is known and then starts strategy loading. It clears the
 * cloud upload URL, initialises storage and reports a start login event, then either takes the
 * already-set user id directly for online games or calls the A/B test manager's login and copies
 * gameUid, thirdUid, createTime and cloudUrl from its reply. On success the callback gets the
 * login data before initStrategies runs, then a success event and the Crashlytics user id follow;
 * failures send a fail event with a description.
 */
package com.dortatro.ningyou.manager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYHttpClient;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYStorageUtils;
import com.dortatro.ningyou.uitls.NYStrategyUtils;
import com.dortatro.ningyou.analytics.NYAnalytics;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NYController {
    public static NYController instance;

    public static NYController getInstance() {
        if (instance == null) {
            instance = new NYController();
        }
        return instance;
    }

    /**
     * The same jsonObject is reused for the start, success and fail events, so each later put
     * overwrites the earlier status.
     */
    public void init(NYStringResultCB callback) {
        NYAppConfig.cloudUploadUrl = null;
        NYStorageUtils.getInstance().init();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", NYAnalytics.EventParam.STATUS_START);
        } catch (JSONException e) {
        }
        NYDataAPI.getInstance().sendEvent("sdk_server_login", jsonObject.toString(), NYAnalyticsManager.reportType_Sensors);

        //试玩服
        NYHttpClient.getTestInfo();

        if (NYDataAPI.isOnlineGame()) {
            String newUid = NYAppConfig.getUserId();
            String thirdUid = NYAppConfig.getUserId();
            NYAppConfig.setUserId(newUid);
            NYAppConfig.setThirdUid(thirdUid);
            if (callback != null) {
                // Online games pass an empty string as login data, since this path has no server
                // reply.
                callback.OnResult("");
            }
            initStrategies();
            try {
                jsonObject.put("status", NYAnalytics.EventParam.STATUS_SUC);
            } catch (Exception e) {
            }
            NYDataAPI.getInstance().sendEvent("sdk_server_login", jsonObject.toString(), NYAnalyticsManager.reportType_Sensors);
            FirebaseCrashlytics.getInstance().setUserId(thirdUid);
        } else {
            NYABTestManager.getInstance().login(response -> {
                NYLogHelper.printI("游戏服登录: " + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Only code 200 counts as success; "data" is JSON text parsed a second time.
                    // createTime must be a decimal string, or Long.valueOf throws and the catch
                    // reports a failure.
                    if (jsonObj.getInt("code") == 200) {
                        String data = jsonObj.getString("data");
                        JSONObject dataObj = new JSONObject(data);
                        String gameUid = dataObj.getString("gameUid");
                        String thirdUid = dataObj.getString("thirdUid");
                        String createTime = dataObj.getString("createTime");
                        // 取到用户的返回值，设置给下面相关数据
                        NYAppConfig.setUserId(gameUid);
                        NYAppConfig.setThirdUid(thirdUid);
                        NYAppConfig.setCreateTime(Long.valueOf(createTime));
                        NYAppConfig.cloudUploadUrl = dataObj.getString("cloudUrl");
                        if (callback != null) {
                            callback.OnResult(data);
                        }
                        initStrategies();
                        jsonObject.put("status", NYAnalytics.EventParam.STATUS_SUC);
                        NYDataAPI.getInstance().sendEvent("sdk_server_login", jsonObject.toString(), NYAnalyticsManager.reportType_Sensors);
                        FirebaseCrashlytics.getInstance().setUserId(thirdUid);

                    } else {
                        //测试服失败，自动切换测试服地址后重试
                        if (NYDataAPI.isDebug && jsonObj.getInt("code") == -1
                                && !Objects.equals(NYHttpClient.SDK_SERVER_URL_TEST2, NYHttpClient.SDK_SERVER_URL_TEST)) {
                            NYHttpClient.SetTestServerURL();
                            init(callback);
                        }
                        jsonObject.put("status", NYAnalytics.EventParam.STATUS_FAIL);
                        jsonObject.put("desc", "http err:" + jsonObj.getInt("code"));
                        NYDataAPI.getInstance().sendEvent("sdk_server_login", jsonObject.toString(), NYAnalyticsManager.reportType_Sensors);
                    }
                } catch (Exception e) {
                    try {
                        jsonObject.put("status", NYAnalytics.EventParam.STATUS_FAIL);
                        jsonObject.put("desc", e.getMessage());
                        NYDataAPI.getInstance().sendEvent("sdk_server_login", jsonObject.toString(), NYAnalyticsManager.reportType_Sensors);
                    } catch (JSONException e1) {
                    }
                    NYLogHelper.printE("游戏服登录解析失败：" + e.getMessage());
                }
            });
        }

    }

    /**
     * Cloud data is read first, and its callback then sets up the strategy utilities, while
     * initStrategy on the manager is called right after the read is requested, without waiting for
     * it.
     */
    public static void initStrategies() {
        // 读取云端数据
        NYStorageUtils.getInstance().readCloudData(isInitialized -> {
            NYStrategyUtils.getInstance().init();
            NYStrategyUtils.getInstance().initStrategyConfig();
        });
        NYStrategyManager.getInstance().initStrategy();
    }
}
