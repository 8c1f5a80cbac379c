package com.android.billingclient.api;

/** Stand-in for Play Billing's listener of an owned-purchases query. */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
