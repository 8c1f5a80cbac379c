/*
 * Initializes the AppLovin SDK with MAX mediation as a shared single instance, remembering whether
 * initialization finished and which consent geography the SDK reported. It also sets the MAX user
 * identifier, opens the mediation debugger, and logs ad events to NRDataApi.
 */
package com.nr.admodule.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.nr.admodule.utils.AdLog;
import com.nr.datalog.api.NRDataApi;

import java.util.HashMap;

public class MaxApi {

    private String TAG = "muccc_" + "MaxApi   ";
    /**
     * init reads KEY when it builds the configuration, so setAppKey affects only later init calls.
     */
    private String KEY = "YOUR_SDK_KEY";
    private int isArea = 0; // 0：未返回，1：GDPR，2：其他，3：未知

    private static MaxApi maxApi;
    public static MaxApi getInstance(){
        if (null == maxApi){
            synchronized (MaxApi.class){
                if (null == maxApi){
                    maxApi = new MaxApi();
                }
            }
        }
        return maxApi;
    }

    private boolean isInit;
    public MaxApi(){}

    public void setAppKey(String key){
        KEY = key;
    }

    /**
     * 初始化
     * */
    public void init(Activity activity, ADInitListener listener) {
        if (AdLog.isDebuggable()){
            AdLog.e(TAG + "AppLovinMob-init");
        }

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(KEY)
                .setMediationProvider(AppLovinMediationProvider.MAX)
                .build();

        // Completes asynchronously, so checkIsInit stays false until this callback runs.
        AppLovinSdk.getInstance(activity).initialize(initConfig, appLovinSdkConfiguration -> {
            isInit = true;
            if (AdLog.isDebuggable()) {
                AdLog.e(TAG + "MaxApi-init::: success");
            }
            AppLovinSdkConfiguration.ConsentFlowUserGeography area = appLovinSdkConfiguration.getConsentFlowUserGeography();
            // Values without a case leave isArea as it was.
            switch (area) {
                case GDPR:
                    isArea = 1;
                    break;
                case OTHER:
                    isArea = 2;
                    break;
                case UNKNOWN:
                    isArea = 3;
                    break;
            }

            // The listener runs only after the flag and area are set, so it sees both.
            if (listener != null) {
                listener.onSdkInit();
            }
        });
    }

    public boolean checkIsInit() {
        return isInit;
    }

    /**
     * Lets callers set the flag without running init.
     */
    public void setAdInit(boolean isInit) {
        this.isInit = isInit;
    }

    /**
     * 设置max的用户ID
     *
     * @param appLovinMopUserId 用户ID
     */
    public void setMaxUserId(Context context, String appLovinMopUserId) {
        if (!TextUtils.isEmpty(appLovinMopUserId)) {
            AppLovinSdk.getInstance(context).getSettings().setUserIdentifier(appLovinMopUserId);
        }
    }

    /**
     * 显示 MAX 中介调试器
     */
    public void setShowDebugger(final Activity activity) {
        AppLovinSdk.getInstance(activity).showMediationDebugger();
    }

    public interface ADInitListener {
        void onSdkInit();
    }

    public int getIsArea() {
        return isArea;
    }

    /**
     * Logs an advirtspot event; ad_id is left out when null, while ad_style is always added.
     */
    public void adVirtSpot(int status, String adStyle, String adId){
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", status);
        if (adId != null)
            params.put("ad_id", adId);
        params.put("ad_style", adStyle);
        NRDataApi.getInstance().logEvent("advirtspot", params);
    }
}
