/*
 * Sets up the shared SDK state from a config and context, and later passes init-success,
 * registration-failure and forced-offline outcomes to the listener given at construction. The
 * constructor stores that listener first and then initializes AppState, seeds the channel code and
 * pline, and configures logging, AppConfig, AppSettings, the Sensors helper and AttributeHelper
 * before reporting init. Each set* method does nothing when no listener was supplied.
 */
package com.nr.datalog.api;

import android.content.Context;
import android.text.TextUtils;

import com.nr.datalog.global.InitListener;
import com.nr.datalog.global.NRConfig;
import com.ny.data.AppConfig;
import com.ny.data.AppSettings;
import com.ny.data.AppState;
import com.ny.data.AttributeHelper;
import com.ny.data.EventReporter;
import com.ny.data.Logger;
import com.ny.data.SensorsHelper;

import java.util.Map;

public abstract class BaseDataApi {
    protected InitListener listener;

    /**
     * Leaves listener null and touches no shared state, so the three set* methods below do nothing
     * on an instance built this way.
     */
    public BaseDataApi() {
    }

    public BaseDataApi(Context context, NRConfig config, InitListener callback) {
        this.listener = callback;
        final Context appContext = context.getApplicationContext();
        final boolean logEnabled = config.isLogEnabled();
        AppState.init(appContext);
        AppState.setStartTime(System.currentTimeMillis());
        AppState.productName = config.mProduct;
        //全局设置渠道号
        if (TextUtils.isEmpty(AppSettings.getChannelCode()) && !TextUtils.isEmpty(config.mDefaultChannelCode)) {
            // Applies only when no channel code is saved yet, so a saved value always wins over
            // config.mDefaultChannelCode.
            AppSettings.setChannelCode(config.mDefaultChannelCode);
        }

        // The pline goes into both the in-memory AppState and the saved AppSettings, but only
        // while no pline is saved, so a later config with another mPline leaves the saved one in
        // place.
        if (TextUtils.isEmpty(AppSettings.getPline())) {
            AppState.setPline(config.mPline);
            AppSettings.setPline(config.mPline);
        }

        // Logging is switched before setup and load run, so their Logger output already follows
        // config.isLogEnabled().
        Logger.setEnabled(logEnabled);
        AppConfig.setup(appContext);
        AppSettings.setup();
        AppConfig.load(appContext);
        AppSettings.load();
        SensorsHelper.getInstance().init(appContext);
        SensorsHelper.getInstance().setLogEnabled(logEnabled);

        AttributeHelper.getInstance().setScheme(config.mScheme);
        AttributeHelper.getInstance().setKeyHex(config.getKeyHex());
        AttributeHelper.getInstance().setClickTag(config.getFid());
        AttributeHelper.getInstance().initAppsFlyer(appContext);
        EventReporter.reportInit();
    }
    public void setCallBack(Map<String,Object> map) {
        if (listener != null) {
            listener.initSuccess(map);
        }
    }
    public void setRegisterFail(){
        if (listener != null)
            listener.registerFail();
    }
    public void setForceOffline() {
        if (listener != null) {
            listener.forceOffline();
        }
    }
}
