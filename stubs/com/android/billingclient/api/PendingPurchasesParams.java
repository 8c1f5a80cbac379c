package com.android.billingclient.api;

/** Stand-in for Play Billing's pending purchases option; the stand-in has no pending purchases. */
public final class PendingPurchasesParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Builds the pending purchases option. */
    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
