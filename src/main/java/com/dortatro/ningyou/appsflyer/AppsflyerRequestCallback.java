/*
 * Handles the result of starting AppsFlyer: on success it marks the manager initialized, reports a
 * success status event and starts AppsFlyer's Google Play purchase observation, and on failure it
 * reports a failure status event.
 */
package com.dortatro.ningyou.appsflyer;

import com.appsflyer.api.PurchaseClient;
import com.appsflyer.api.Store;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.analytics.NYAnalytics;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppsflyerRequestCallback implements AppsFlyerRequestListener {

    public final NYAppsflyerManager manager;
    /**
     * The same JSON object the manager sent with the start status, updated in place on success.
     */
    public final JSONObject statusObject;

    public AppsflyerRequestCallback(final NYAppsflyerManager manager, final JSONObject statusObject) {
        this.manager = manager;
        this.statusObject = statusObject;
    }

    @Override
    public final void onError(final int errorCode, final String errorDesc) {
        // Uses a new object rather than statusObject, and never sets initialized, so the manager
        // keeps dropping events after a failure.
        JSONObject obj = new JSONObject();
        try {
            obj.put(NYAnalytics.EventParam.STATUS, NYAnalytics.EventParam.STATUS_FAIL);
            obj.put(NYAnalytics.EventParam.DESC, "code=" + errorCode + " desc:" + errorDesc);
        } catch (JSONException ignored) {
        }
        NYDataAPI.getInstance().sendEvent("ny_af_init", obj.toString(), NYAnalyticsManager.reportType_Sensors);
    }

    @Override
    public final void onSuccess() {
        // Until this point the manager's sendEvent returns without logging.
        manager.initialized = true;
        NYLogHelper.printI("appsflyer 初始化完成!!!");

        try {
            // Replaces the start status (0) in the shared object with success (1), so the same
            // payload is resent with the new status.
            statusObject.put(NYAnalytics.EventParam.STATUS, NYAnalytics.EventParam.STATUS_SUC);
        } catch (JSONException ignored) {
        }
        NYDataAPI.getInstance().sendEvent("ny_af_init", statusObject.toString(), NYAnalyticsManager.reportType_Sensors);

        // Built from the app context kept by NYAppConfig, so that context must be set before
        // AppsFlyer reports success.
        PurchaseClient.Builder builder = new PurchaseClient.Builder(NYAppConfig.getContext(), Store.GOOGLE);
        builder.autoLogInApps(true);
        PurchaseClient purchaseClient = builder.build();
        purchaseClient.startObservingTransactions();
    }
}
