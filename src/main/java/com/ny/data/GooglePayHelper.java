/*
 * Drives a Google Play Billing purchase for one product and reports the result to the app's server
 * and a PayListener. On the usual path, queryOwnedPurchases checks purchases the user already owns
 * and may consume one. Then startPurchaseFlow looks up product details, and launchPurchaseFlow
 * opens the billing screen. Play then calls onPurchasesUpdated, which posts the purchase data
 * through reportOrderToServer. The order number is stored in the purchase as its profile id and
 * read back into orderNo. The BillingClient and the connected flag are static and shared by all
 * instances, and each request runs at once when connected or is handed to a
 * BillingConnectionListener through startConnection.
 */
package com.ny.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.nr.datalog.R;
import com.nr.pay.bean.OrderInfo;
import com.nr.pay.bean.ResultInfo;
import com.nr.pay.listener.PayListener;
import com.nr.pay.utils.PayLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The type Google pay helper.
 */
public final class GooglePayHelper extends BasePayTask implements PurchasesUpdatedListener {
    /**
     * Shared by every instance; each constructor call replaces it with a new client whose update
     * listener is the newest helper, so purchase updates reach only that helper.
     */
    public static BillingClient client;
    public static boolean connected;
    /**
     * Compared with the first product id of each owned purchase in queryOwnedPurchases.
     */
    public final String productId;
    /**
     * Sent as the account id of the billing flow; launchPurchaseFlow replaces null with an empty
     * string.
     */
    public String accountId;
    public String extra = "";

    /**
     * Instantiates a new Google pay helper.
     */
    public GooglePayHelper(Activity activity, int payChannel, String productId, String accountId, String extra, PayListener listener) {
        super(activity, payChannel, listener);
        this.productId = productId;
        this.accountId = accountId;
        this.extra = extra;
        // The client is built and connected as soon as the helper is created, before any request
        // is made.
        initClient(activity);
    }

    /**
     * Returns false when the billing service reports the queried feature as not supported.
     */
    public static boolean isFeatureSupported(GooglePayHelper helper) {
        // Reads the shared static client, so a helper must have been constructed first; any
        // response code other than FEATURE_NOT_SUPPORTED, including other errors, gives true.
        return client.isFeatureSupported("fff").getResponseCode() != BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED;
    }


    public final void initClient(Context context) {
        // Pending purchases are enabled for one-time products, so a purchase can arrive in a state
        // other than PURCHASED, which onPurchasesUpdated reports with code 47.
        client = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .enableAutoServiceReconnection()
                .build();
        if (client == null) {
            PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 41, listener);
        }
        // The null argument means no request waits on this first connection.
        client.startConnection(new BillingConnectionListener(this, null));
    }


    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK result with a non-empty list is processed, and each purchase is handled on
        // its own, so two purchased items lead to two server reports.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    String originalJson = purchase.getOriginalJson();
                    String signature = purchase.getSignature();
                    AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
                    String orderId = "";
                    if (null != accountIdentifiers) {
                        orderId = accountIdentifiers.getObfuscatedProfileId();
                    }

                    // A non-empty profile id replaces orderNo, recovering the order number that
                    // launchPurchaseFlow stored in the purchase; an empty or missing one keeps the
                    // orderNo set by startPurchaseFlow.
                    if (!TextUtils.isEmpty(orderId)) {
                        orderNo = orderId;
                    }
                    // Without purchase JSON there is nothing to report, so code 45 goes to the
                    // listener and the server is not called.
                    if (TextUtils.isEmpty(originalJson)) {
                        listener.onResult(new ResultInfo<>().error(45, "error"));
                    } else {
                        PayLog.d("GooglePayHelper__" + " OriginalJson: " +
                                purchase.getOriginalJson() + "   Signature: " + purchase.getSignature());
                        // report
                        reportOrderToServer(originalJson, signature, purchase);
                    }

                } else {
                    // Pending and other non-purchased states are sent with code 47 and the same
                    // message as a user cancel.
                    PayResultSender.send(activity, R.string.str_fail_google_cannel, new ResultInfo<>(), 47, listener);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            PayResultSender.send(activity, R.string.str_fail_google_cannel, new ResultInfo<>(), 36, listener);
        } else {
            // Handle any other error codes.
            PayLog.d("GooglePayHelper__" + " ResponseCode: " + billingResult.getResponseCode());
            // Every other case ends here with code 38 and the numeric response code in the
            // message. That includes OK with a null or empty list.
            listener.onResult(new ResultInfo<>().error(38, "BillingResponseCode：" + billingResult.getResponseCode()));
        }
    }


    /**
     * Posts the order number, pay channel, purchase JSON and signature to the order-state
     * endpoint, with payType fixed at 2 for both new and restored purchases. The purchase is
     * wrapped in a NotifyTask for OrderStateCallback to use when the server answers.
     */
    public final void reportOrderToServer(String purchaseData, String dataSignature, Purchase purchase) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderId", orderNo);
        params.put("paywayType", payChannel);
        params.put("resultInfo", purchaseData);
        params.put("dataSignature", dataSignature);
        params.put("payType", 2);

        // Status 4 is sent before the request, following the status 3 sent by startPurchaseFlow.
        listener.rechargeStatus(4);

        NotifyTask notifyTask = new NotifyTask(this, purchase);
        stepLog.append("\u8ba2\u5355\u901a\u77e5\u5f00\u59cb").append(">");
        long currentTimeMillis = System.currentTimeMillis();
        // The cost entry is the time since the previous step; with lastStepTime 1000 and a current
        // time of 1350, "350>" is appended and lastStepTime becomes 1350 for the next step.
        stepCostLog.append(currentTimeMillis - lastStepTime).append(">");
        lastStepTime = currentTimeMillis;
        // Creates the shared PayApi instance on first use with double-checked locking, so
        // concurrent callers create only one.
        if (PayApi.instance == null) {
            synchronized (PayApi.class) {
                if (PayApi.instance == null) {
                    PayApi.instance = new PayApi();
                }
            }
        }
        try {
            // GsonUtils serializes nulls, so a null orderNo is sent as an explicit null orderId
            // instead of being left out.
            String json = GsonUtils.createGson().toJson(params);
            HttpRequest request = new HttpRequest().path("hwycclient/pay/set/order/state").body(json);
            // The base URL is read from AppState at call time.
            request.baseUrl = AppState.getBaseUrl();
            request.build().enqueue(new OrderStateCallback(notifyTask));
        } catch (Exception e) {
            // Failures while sending the order state are ignored.
        }
    }

    /**
     * Opens the Play purchase screen for one set of product details, passing the current orderNo
     * as the profile id so onPurchasesUpdated can read it back.
     */
    public final void launchPurchaseFlow(ProductDetails details) {
        if (client == null) {
            PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 41, listener);
        }

        Runnable purchaseFlowRequest = () -> {
            ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            BillingFlowParams.ProductDetailsParams.Builder productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details);
            // For One-time product, "setOfferToken" method shouldn't be called.
            // For subscriptions, to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
            // for a list of offers that are available to the user
            if (state == 2 || state == 3 || state == 6 || state == 11) {
                // State values 2, 3, 6 and 11 take the subscription path; only the first offer
                // token is used, and with no offers none is set.
                List<ProductDetails.SubscriptionOfferDetails> offerDetails = details.getSubscriptionOfferDetails();
                if (offerDetails != null && offerDetails.size() > 0) {
                    productDetailsParams.setOfferToken(offerDetails.get(0).getOfferToken());
                }
            }
            // Replaced before building because the account id is handed to the builder as is.
            if (null == accountId) {
                accountId = "";
            }
            productDetailsParamsList.add(productDetailsParams.build());
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setObfuscatedAccountId(accountId)
                    .setObfuscatedProfileId(orderNo)
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            // Only the immediate launch response code is logged; the purchase outcome arrives
            // later through onPurchasesUpdated.
            PayLog.d("GooglePayHelper__" + client.launchBillingFlow(activity, billingFlowParams).getResponseCode());
        };
        // If Billing is already connected, run the request immediately.
        if (connected) {
            purchaseFlowRequest.run();
        } else {
            // Not yet connected so start the connection and then execute pending request.
            if (client == null) {
                PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 41, listener);
            }
            client.startConnection(new BillingConnectionListener(this, purchaseFlowRequest));
        }
    }

    public final void querySkuDetails(ArrayList<QueryProductDetailsParams.Product> productList) {

        // An empty list fails with code 53 without contacting Play.
        if (productList.isEmpty()) {
            Logger.debug("GooglePayHelper__  productList == null");
            listener.onResult(new ResultInfo<>().error(53, "fail"));
            return;
        }
        queryProductDetails(productList, (billingResult, list) -> {
            List<ProductDetails> skuDetailsList = list.getProductDetailsList();
            Logger.debug("GooglePayHelper__  querySkuDetailsAsync code = " + billingResult.getResponseCode());
            Logger.debug("GooglePayHelper__  querySkuDetailsAsync size = " + skuDetailsList.size());

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList.size() > 0) {
                // On success the listener gets code 54 with the success text and the full details
                // list; a non-OK code or an empty list gives code 53.
                listener.onResult(new ResultInfo<>().error(54, activity.getString(R.string.str_success),skuDetailsList));
            } else {
                listener.onResult(new ResultInfo<>().error(53, "fail"));
            }
        });
    }

    /**
     * The listener parameter shadows the field, so the query answer goes to the given callback
     * while the client checks report through this.listener.
     */
    public final void queryProductDetails(ArrayList<QueryProductDetailsParams.Product> productList, ProductDetailsResponseListener listener) {
        if (client == null) {
            PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 41, this.listener);
        }
        Runnable querySkuDetailsRequest = () -> {
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            client.queryProductDetailsAsync(params, listener);
        };

        // If Billing is already connected, run the request immediately.
        if (connected) {
            querySkuDetailsRequest.run();
        } else {
            if (client == null) {
                PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 41, this.listener);
            }
            // Not yet connected so start the connection and then execute pending request.
            client.startConnection(new BillingConnectionListener(this, querySkuDetailsRequest));
        }
    }

    /**
     * The type argument sets what follows consumption. Type 1 continues with startPurchaseFlow
     * whether or not consumption succeeded, type 2 reports the outcome (44 on success, 34 on
     * failure), and any other value only logs.
     */
    public final void consumePurchase(Purchase purchase, final OrderInfo paramsOrderInfo, final int type, String itemType) {
        if (client == null) {
            PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 41, listener);
        }
        ConsumeResponseListener consumeListener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (type == 1) {
                    PayLog.d("GooglePayHelper__" + "consume success： " + purchaseToken + "   go on");
                    startPurchaseFlow(paramsOrderInfo, itemType);
                } else if (type == 2) {
                    PayResultSender.send(activity, R.string.str_fail_consum_done, new ResultInfo<>(), 44, listener);
                } else {
                    PayLog.d("GooglePayHelper__" + "consume success： " + purchaseToken);
                }
            } else {
                if (type == 1) {
                    PayLog.d("GooglePayHelper__" + "consume fail： " + purchaseToken + "   go on");
                    startPurchaseFlow(paramsOrderInfo, itemType);
                } else if (type == 2) {
                    PayLog.d("GooglePayHelper__" + "consume fail： " + billingResult.getResponseCode());
                    PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 34, listener);
                } else {
                    PayLog.d("GooglePayHelper__" + "consume fail： " + purchaseToken);
                }
            }
        };
        if (client == null) {
            PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 41, listener);
        }
        // ConsumeTask carries the purchase and the callback, so it can run now or once the
        // connection is made.
        ConsumeTask consumeTask = new ConsumeTask(this, purchase, consumeListener);

        // If Billing is already connected, run the request immediately.
        if (connected) {
            consumeTask.run();
        } else {
            if (client == null) {
                PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 41, listener);
            }
            // Not yet connected so start the connection and then execute pending request.
            client.startConnection(new BillingConnectionListener(this, consumeTask));
        }
    }


    public final void restorePurchases() {
        // Looks only at one-time products and restores at most one purchase per call: the first
        // that is purchased but unacknowledged is reported and the callback returns, leaving later
        // ones for another call.
        Runnable restorePruchaseRequest = () -> {
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
            client.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (purchases != null && purchases.size() > 0) {
                        for (int i = 0; i < purchases.size(); i++) {
                            Purchase p = purchases.get(i);
                            if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !p.isAcknowledged()) {
                                PayLog.d("GooglePayHelper__" + p.getOriginalJson() + "   Signature::" + p.getSignature());
                                String originalJson = p.getOriginalJson();
                                String signature = p.getSignature();
                                AccountIdentifiers accountIdentifiers = p.getAccountIdentifiers();
                                String orderId = "";
                                if (null != accountIdentifiers) {
                                    orderId = accountIdentifiers.getObfuscatedProfileId();
                                }

                                if (!TextUtils.isEmpty(orderId)) {
                                    orderNo = orderId;
                                }

                                if (TextUtils.isEmpty(originalJson)) {
                                    listener.onResult(new ResultInfo<>().error(33, "purchaseData is null"));
                                } else {
                                    PayLog.d("GooglePayHelper__" + " OriginalJson: " +
                                            p.getOriginalJson() + "   Signature: " + p.getSignature());
                                    // report
                                    reportOrderToServer(originalJson, signature, p);
                                }

                                return;
                            }
                        }
                        // Reached when purchases exist but none is both purchased and
                        // unacknowledged, giving the same code 43 as an empty list.
                        listener.onResult(new ResultInfo<>().error(43, "no need to restore"));
                    } else {
                        listener.onResult(new ResultInfo<>().error(43, "no need to restore"));
                    }
                } else {
                    // Code 50 covers any non-OK query response.
                    listener.onResult(new ResultInfo<>().error(50, "query fail"));
                }
            });
        };

        // If Billing is already connected, run the request immediately.
        if (connected) {
            restorePruchaseRequest.run();
        } else {
            if (client == null) {
                PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 41, listener);
            }
            // Not yet connected so start the connection and then execute pending request.
            client.startConnection(new BillingConnectionListener(this, restorePruchaseRequest));
        }
    }

    public final void queryOwnedPurchases(OrderInfo paramsOrderInfo) {
        // Unlike the other request methods, this one calls the client directly without checking
        // connected.
        String itemType = BillingClient.ProductType.INAPP;
        if (state == 2 || state == 3 || state == 6 || state == 11) {
            // For subscription states the subscriptions feature must be supported; otherwise code
            // 53 is sent and no query runs.
            int responseCode = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
            if (responseCode != BillingClient.BillingResponseCode.OK) {
                Log.d("GooglePayHelper__", "areSubscriptionsSupported() got an error response: " + responseCode);
            }
            boolean areSubscriptionsSupported = responseCode == BillingClient.BillingResponseCode.OK;
            if (areSubscriptionsSupported) {
                itemType = BillingClient.ProductType.SUBS;
            } else {
                PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 53, listener);
                return;
            }
        }
        // Copied into an effectively final variable so the callback lambda can use it.
        String finalItemType = itemType;
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(itemType).build();
        client.queryPurchasesAsync(queryPurchasesParams, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (purchases != null && purchases.size() > 0) {
                    for (int i = 0; i < purchases.size(); i++) {
                        Purchase purchase = purchases.get(i);
                        PayLog.d("GooglePayHelper__" + " OriginalJson: " +
                                purchase.getOriginalJson() + "   Signature: " + purchase.getSignature());
                        // Only the first product id of each purchase is compared.
                        if (TextUtils.equals(productId, purchase.getProducts().get(0))
                                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // An unacknowledged purchase of this product ends the flow with code
                            // 42; an acknowledged one is consumed with type 1, which then starts
                            // the new purchase.
                            if (!purchase.isAcknowledged()) {
                                PayLog.d("GooglePayHelper__" + "init query： product not consume");
                                PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 42, listener);
                                return;
                            } else {
                                consumePurchase(purchase, paramsOrderInfo, 1, finalItemType);
                                PayLog.d("GooglePayHelper__" + " queryPurchases: no pro");
                                return;
                            }
                        }
                    }
                    // No purchase matched, so the new purchase starts directly.
                    startPurchaseFlow(paramsOrderInfo, finalItemType);
                    PayLog.d("GooglePayHelper__" + " queryPurchases: recharge");
                } else {
                    startPurchaseFlow(paramsOrderInfo, finalItemType);
                    PayLog.d("GooglePayHelper__" + " queryPurchases:  no pro");
                }
            } else {
                String errorMessage = "BillingResponseCode: " + billingResult.getResponseCode();
                // A failed query stops here with code 33, and no purchase flow starts.
                listener.onResult(new ResultInfo<>().error(33, errorMessage));
            }
        });
    }

    /**
     * Start purchase flow 生成订单后的支付流程
     *
     * @param paramsOrderInfo the params order info
     */
    public final void startPurchaseFlow(OrderInfo paramsOrderInfo, String itemType) {

        if (client == null) {
            PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 41, listener);
        }
        // A null order stops with code 41 before any status change.
        if (null == paramsOrderInfo) {
            PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 41, listener);
            return;
        }

        // Status 3 marks the start of the product lookup; reportOrderToServer later sends 4.
        listener.rechargeStatus(3);

        String skuId = paramsOrderInfo.getSku();
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // Set before the lookup so launchPurchaseFlow can put it into the billing flow as the
        // profile id.
        orderNo = paramsOrderInfo.getOrderNum();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(skuId)
                .setProductType(itemType)
                .build());

        queryProductDetails(productList, (billingResult, list) -> {
            List<ProductDetails> skuDetailsList = list.getProductDetailsList();
            // Only the first returned product's details are launched; a non-OK response or an
            // empty list gives code 46.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList.size() > 0) {
                launchPurchaseFlow(skuDetailsList.get(0));
            } else {
                // Handle the error case here
                String errorMessage = "Failed to query product inventory! BillingResponseCode: " + billingResult.getResponseCode();
                listener.onResult(new ResultInfo<>().error(46, errorMessage));
            }

        });
    }
}
