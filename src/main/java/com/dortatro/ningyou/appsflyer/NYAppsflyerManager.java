/*
 * Sets up AppsFlyer and forwards events to it once start-up succeeds. init enables debug logging
 * when asked, registers the conversion listener, then starts the SDK; the start reports a status
 * event and hands a request callback that flips initialized on success. Until then, sendEvent
 * drops events without queueing them.
 */
package com.dortatro.ningyou.appsflyer;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.analytics.NYAnalytics;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NYAppsflyerManager {

    /**
     * Created lazily on the first getInstance call and then reused.
     */
    public static NYAppsflyerManager instance = null;
    /**
     * Written only by AppsflyerRequestCallback.onSuccess; a failed start leaves it false.
     */
    public boolean initialized = false;

    public static NYAppsflyerManager getInstance() {
        if (instance == null) {
            instance = new NYAppsflyerManager();
        }
        return instance;
    }

    public void init(Application application, String devKey, Boolean isDebug) {
        if (isDebug) {
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        // Registration happens before startAppsflyer, so the conversion listener is in place when
        // the SDK starts.
        AppsFlyerLib.getInstance().init(devKey, new AppsflyerConversionCallback(), application);
        startAppsflyer(application, devKey);

        NYLogHelper.printI("isDebug: " + isDebug);
    }

    public void sendEvent(String eventName, HashMap<String, Object> params) {
        // Events sent before start-up succeeds, or after it fails, are discarded.
        if (!initialized) {
            return;
        }
        NYLogHelper.printI("appsflyer sendEvent");
        AppsFlyerLib.getInstance().logEvent(NYAppConfig.getContext(), eventName, params);
    }

    public void startAppsflyer(Context context, String devKey) {
        // This object goes to both the start status event and the request callback, which later
        // rewrites its status.
        JSONObject obj = new JSONObject();
        try {
            obj.put(NYAnalytics.EventParam.STATUS, NYAnalytics.EventParam.STATUS_START);
        } catch (JSONException ignored) {
        }
        NYDataAPI.getInstance().sendEvent("ny_af_init", obj.toString(), NYAnalyticsManager.reportType_Sensors);
        AppsFlyerLib.getInstance().start(context, devKey, new AppsflyerRequestCallback(this, obj));
    }
}
