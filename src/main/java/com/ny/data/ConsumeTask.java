/*
 * Wraps a single consume call as a Runnable so it can run later. run reads the token of the held
 * purchase and passes consume parameters built from it to the billing client that GooglePayHelper
 * holds statically.
 */
package com.ny.data;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

/**
 * Consumes a purchase by its token, now or once billing is connected.
 */
public final class ConsumeTask implements Runnable {

    public final GooglePayHelper helper;
    public final Purchase purchase;
    public final ConsumeResponseListener listener;

    public ConsumeTask(GooglePayHelper helper, Purchase purchase, ConsumeResponseListener listener) {
        this.helper = helper;
        this.purchase = purchase;
        this.listener = listener;
    }

    @Override
    public void run() {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // The consume outcome reaches only the listener given to the constructor.
        GooglePayHelper.client.consumeAsync(params, listener);
    }
}
