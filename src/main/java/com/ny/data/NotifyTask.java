package com.ny.data;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

/**
 * Holds a purchase whose order the server is verifying. Once the server accepts it, the listener
 * hears step 5 with the purchase's product, and the purchase is consumed, which ends the recharge
 * with 44 (or 34 when the consume fails).
 */
public final class NotifyTask implements Runnable {

    public final GooglePayHelper helper;
    public final Purchase purchase;

    public NotifyTask(GooglePayHelper helper, Purchase purchase) {
        this.helper = helper;
        this.purchase = purchase;
    }

    @Override
    public void run() {
        helper.listener.statusChange(5, purchase.getProducts().get(0));
        helper.consumePurchase(purchase, null, 2, BillingClient.ProductType.INAPP);
    }
}
