package com.android.billingclient.api;

/** Stand-in for Play Billing's listener of a purchase flow's end. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
