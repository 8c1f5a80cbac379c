package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Billing's client. It answers unpaid: connecting succeeds, there are no
 * products and no purchases, and a purchase flow ends as cancelled. Only a test's own call
 * (addProductForTest, payForTest, addPurchaseForTest) sets products or purchases. Every answer
 * comes on the main looper.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    /** The store: formatted price per product, products whose next flow is paid, owned purchases. */
    private static final Map<String, String> prices = new HashMap<>();
    private static final Set<String> paid = new HashSet<>();
    private static final List<Purchase> owned = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test only: the store sells this one-time product at this price. */
    public static void addProductForTest(String productId, String formattedPrice) {
        prices.put(productId, formattedPrice);
    }

    /** Test only: the next purchase flow of this product is paid instead of cancelled. */
    public static void payForTest(String productId) {
        paid.add(productId);
    }

    /** Test only: an owned purchase not yet consumed, as when a paid flow's result was lost. */
    public static void addPurchaseForTest(String productId, String orderNum) {
        owned.add(new Purchase(productId, "", orderNum));
    }

    /** Test only: back to the unpaid store. */
    public static void resetForTest() {
        prices.clear();
        paid.clear();
        owned.clear();
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BillingResponseCode.OK);
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /** Ends as cancelled unless a test paid for the product; a paid one becomes an owned purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (!paid.remove(productId)) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        } else {
            Purchase purchase = new Purchase(productId, params.obfuscatedAccountId, params.obfuscatedProfileId);
            owned.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(purchase)));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (ProductType.INAPP.equals(product.productType) && prices.containsKey(product.productId)) {
                list.add(new ProductDetails(product.productId, prices.get(product.productId)));
            }
        }
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK),
                new QueryProductDetailsResult(list)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> list = ProductType.INAPP.equals(params.productType) ? new ArrayList<>(owned) : new ArrayList<>();
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), list));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean consumed = owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken));
    }

    /** Stand-in for Play Billing's client builder. */
    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
