package com.android.billingclient.api;

/** Stand-in for Play Billing's listener of a product query. */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
