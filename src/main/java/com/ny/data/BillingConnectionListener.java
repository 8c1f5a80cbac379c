package com.ny.data;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.nr.datalog.R;
import com.nr.pay.bean.ResultInfo;

/**
 * Once Google Play billing is connected, runs the request that waited for the connection, or, for
 * the helper's first connection (no request), tells its listener that Google Play is ready.
 */
public final class BillingConnectionListener implements BillingClientStateListener {

    public final GooglePayHelper helper;
    public final Runnable pending;

    public BillingConnectionListener(GooglePayHelper helper, Runnable pending) {
        this.helper = helper;
        this.pending = pending;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        GooglePayHelper.connected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        if (!GooglePayHelper.connected) {
            // 37: billing could not start
            PayResultSender.send(helper.activity, R.string.str_fail_google_init, new ResultInfo<>(), 37, helper.listener);
        } else if (pending != null) {
            pending.run();
        } else {
            helper.listener.initGoogleDone();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        GooglePayHelper.connected = false;
    }
}
