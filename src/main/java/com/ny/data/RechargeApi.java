/*
 * The constructor reads the way and product id once from MainPay's params. For way 2, start posts
 * an order to the data hub and connects when the reply parses; for any other way, it connects at
 * once. connect makes a GooglePayHelper that calls back into this PayListener: initGoogleDone
 * picks the helper call, statusChange and rechargeStatus pass steps on, and onResult ends the
 * flow. The destroyed flag, set by destroy, makes every later callback return early.
 */
package com.ny.data;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.nr.datalog.R;
import com.nr.pay.bean.LocalizationInfo;
import com.nr.pay.bean.OrderInfo;
import com.nr.pay.bean.ResultInfo;
import com.nr.pay.constant.RechargeMsgResult;
import com.nr.pay.listener.MainListener;
import com.nr.pay.listener.PayListener;
import com.nr.pay.listener.RechargeStatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Runs one of MainPay's flows through a GooglePayHelper, chosen by RECHARGE_WAY: "2" makes an
 * order on the data hub and buys it, "21" restores the first paid purchase not yet consumed, "200"
 * looks up the prices of skus. The result reaches the RechargeStatusListener after
 * MainListener.destroy() has ended the flow; a recharge or restore result is also reported as czjg.
 */
public final class RechargeApi implements PayListener, RequestCallback {

    public final Activity activity;
    public final HashMap<String, String> params;
    public final List<String> skus;
    public final MainListener mainListener;
    public final RechargeStatusListener listener;
    public final String source;
    public final String way;
    public String productId;
    public OrderInfo orderInfo;
    public GooglePayHelper helper;
    public boolean destroyed;

    public RechargeApi(Context context, HashMap<String, String> params, List<String> skus, MainListener mainListener,
                       RechargeStatusListener listener, String source) {
        // The caller must pass an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.params = params;
        this.skus = skus;
        this.mainListener = mainListener;
        this.listener = listener;
        this.source = source;
        // way must be a number string, since connect parses it.
        this.way = params.get(RechargeMsgResult.RECHARGE_WAY);
        // This starts as the requested product; statusChange later replaces it with the product
        // that the purchase reports.
        this.productId = params.get("recharge_product_id");
    }

    public RechargeApi(Context context, HashMap<String, String> params, MainListener mainListener, RechargeStatusListener listener) {
        // This form passes no skus, so way 200 needs the longer constructor, because
        // initGoogleDone loops over skus.
        this(context, params, null, mainListener, listener, BillingClient.ProductType.INAPP);
    }

    public void start() {
        if (!"2".equals(way)) {
            connect();
            return;
        }
        // Step 1 is reported before the order request goes out.
        rechargeStatus(1);
        HashMap<String, Object> order = new HashMap<>();
        order.put("productId", productId);
        order.put("productName", params.get("recharge_product_name"));
        order.put("customPayload", params.get("customPayload"));
        // The body is, for example, {"productId":"p1","productName":null,"customPayload":null},
        // since createGson writes missing params as null.
        HttpRequest request = new HttpRequest().path("hwycclient/pay/create/order").body(GsonUtils.createGson().toJson(order));
        request.baseUrl = AppState.getBaseUrl();
        request.build().enqueue(this);
    }

    public void destroy() {
        destroyed = true;
    }

    private void connect() {
        // The helper is given the way as a number (2, 21 or 200) and reports back through this.
        helper = new GooglePayHelper(activity, Integer.parseInt(way), productId, AppState.userId,
                params.get("customPayload"), this);
    }

    /**
     * The order made on the data hub: its number and SKU.
     */
    @Override
    public void onSuccess(String result) {
        // A reply that fails to parse gives null, which goes to onError with the raw reply as its
        // message.
        orderInfo = GsonUtils.fromJson(result, OrderInfo.class);
        if (destroyed) {
            return;
        }
        if (orderInfo == null) {
            onError(-1, result);
        } else {
            connect();
        }
    }

    @Override
    public void onError(int code, String msg) {
        // 40: the order could not be made
        PayResultSender.send(activity, R.string.str_order_fail, new ResultInfo<>(), 40, this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void initGoogleDone() {
        if (destroyed) {
            return;
        }
        // For way 2, the helper gets the server order; for any way other than 2 and 21, each sku
        // becomes one product entry typed by source (INAPP by default).
        if ("2".equals(way)) {
            rechargeStatus(2);
            helper.queryOwnedPurchases(orderInfo);
        } else if ("21".equals(way)) {
            helper.restorePurchases();
        } else {
            ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (String sku : skus) {
                productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(source).build());
            }
            helper.querySkuDetails(productList);
        }
    }

    /**
     * NotifyTask reports step 5 once the server accepted the purchase, with its product.
     */
    @Override
    public void statusChange(int step, String msg) {
        // The product id is overwritten, so the later extraParams and the czjg report name the
        // bought product.
        productId = msg;
        rechargeStatus(step);
    }

    @Override
    public void rechargeStatus(int step) {
        if (!destroyed) {
            // Each step call builds a fresh params map for the listener.
            listener.onStatusChange(step, extraParams());
        }
    }

    /**
     * Every result ends the flow: 54 (prices) and 44 (consumed after the server accepted the
     * order) are the successes.
     */
    @Override
    public boolean onResult(ResultInfo resultInfo) {
        if (destroyed) {
            return false;
        }
        HashMap<String, Object> extraParams = extraParams();
        // For example, way 200 with code 54 counts as success, while way 2 with code 54 is a
        // failure because only 44 counts there.
        boolean success = resultInfo.code == ("200".equals(way) ? 54 : 44);
        if (!success) {
            extraParams.put("err_code", String.valueOf(resultInfo.code));
            extraParams.put("errdes", resultInfo.msg);
        }
        mainListener.destroy();
        if ("200".equals(way)) {
            List<LocalizationInfo> list = null;
            if (success) {
                list = new ArrayList<>();
                // On 54, data holds ProductDetails, and each one becomes its product id paired
                // with its formatted one-time price.
                for (ProductDetails details : (List<ProductDetails>) resultInfo.data) {
                    list.add(new LocalizationInfo(details.getProductId(), details.getOneTimePurchaseOfferDetails().getFormattedPrice()));
                }
            } else {
                // A failed price check calls onFail and then onCheckOutSkuDetails with a null
                // list; a success calls only onCheckOutSkuDetails.
                listener.onFail(extraParams);
            }
            listener.onCheckOutSkuDetails(extraParams, list);
            return true;
        }
        // czjg gets "1" for success and "3" for failure, sends the message only on failure, and
        // takes the order number from extraParams.
        EventReporter.czjg(success ? "1" : "3", productId, params.get("recharge_product_name"), String.valueOf(resultInfo.code),
                success ? "" : resultInfo.msg, "", (String) extraParams.get("recharge_order_num"), "");
        if (success) {
            listener.onSuccess(extraParams);
        } else {
            listener.onFail(extraParams);
        }
        return true;
    }

    private HashMap<String, Object> extraParams() {
        // Copying params keeps the added keys out of the stored map.
        HashMap<String, Object> extraParams = new HashMap<>(params);
        String orderNum = orderInfo == null ? null : orderInfo.getOrderNum();
        // The helper's order number, when set, wins over the data hub order's; both can be absent,
        // as in way 21 before the helper sets one, giving null.
        if (helper != null && !TextUtils.isEmpty(helper.orderNo)) {
            orderNum = helper.orderNo;
        }
        extraParams.put("recharge_product_id", productId);
        extraParams.put("recharge_order_num", orderNum);
        return extraParams;
    }
}
