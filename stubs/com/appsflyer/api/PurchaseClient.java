package com.appsflyer.api;

import android.content.Context;

/**
 * Stand-in for the AppsFlyer purchase connector, which has no server here. It keeps what it was
 * built with and whether it observes transactions.
 */
public final class PurchaseClient {
    public final Store store;
    public final boolean autoLogInApps;
    public boolean observing;

    private PurchaseClient(Store store, boolean autoLogInApps) {
        this.store = store;
        this.autoLogInApps = autoLogInApps;
    }

    public void startObservingTransactions() {
        observing = true;
    }

    /** Stand-in for the connector's builder. */
    public static final class Builder {
        private final Store store;
        private boolean autoLogInApps;

        public Builder(Context context, Store store) {
            this.store = store;
        }

        public Builder autoLogInApps(boolean autoLogInApps) {
            this.autoLogInApps = autoLogInApps;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(store, autoLogInApps);
        }
    }
}
