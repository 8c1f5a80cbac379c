package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's details of a one-time product: its id and formatted price. */
public final class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

    ProductDetails(String productId, String formattedPrice) {
        this.productId = productId;
        this.oneTimePurchaseOfferDetails = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    /** A one-time product has no subscription offers. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return null;
    }

    /** Stand-in for the price of a one-time product. */
    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }

    /** Stand-in for a subscription offer. */
    public static final class SubscriptionOfferDetails {
        private String offerToken;

        public String getOfferToken() {
            return offerToken;
        }
    }
}
