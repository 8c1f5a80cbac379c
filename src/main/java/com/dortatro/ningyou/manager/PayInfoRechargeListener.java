/*
 * Receives a recharge result from the payment SDK for one known purchase, reports it to the game
 * callback and logs it to analytics. On success the store product id is mapped back to a paymentId
 * by scanning the manager's shop map, while the price always comes from the payInfo given at
 * construction. Failures forward the SDK's error code and description instead.
 */
package com.dortatro.ningyou.manager;

import com.nr.pay.bean.LocalizationInfo;
import com.nr.pay.listener.RechargeStatusListener;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.callback.NYPayCallback;
import com.dortatro.ningyou.pay.NYIPayInfo;
import com.dortatro.ningyou.uitls.NYLogHelper;

import java.util.List;
import java.util.Map;

/**
 * 支付结果监听
 */
public final class PayInfoRechargeListener implements RechargeStatusListener {

    public final NYPayManager payManager;
    public final NYPayCallback callback;
    public final NYIPayInfo payInfo;

    public PayInfoRechargeListener(NYPayManager manager, NYPayCallback callback, NYIPayInfo payInfo) {
        this.payManager = manager;
        this.callback = callback;
        this.payInfo = payInfo;
    }

    @Override
    public void onSuccess(Map<String, Object> map) {

        NYLogHelper.printI("pay test success");

        // Exceptions are printed and swallowed; because callback.success runs before the price is
        // parsed, a non-numeric price still reports success but skips both analytics calls.
        try {
            String productId = (String) map.get("recharge_product_id"); //商品ID
            String productOrderId = (String) map.get("recharge_order_num"); //订单号

            // Stays null when no shop has this store product id, and success is then still
            // reported with a null paymentId.
            String paymentId = null;
            for (NYIPayInfo shopInfo : payManager.shops.values()) {
                if (shopInfo.payId.equals(productId)) {
                    paymentId = shopInfo.id;
                    break;
                }
            }

            callback.success(paymentId);
            NYAnalyticsManager.logPay(paymentId, productId, Double.parseDouble(payInfo.price));
            // Status 1 marks success in the result log, with empty error fields.
            NYAnalyticsManager.logPayResult(productId, Double.parseDouble(payInfo.price), 1, "", "", productOrderId);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(Map<String, Object> map) {
        String productId = (String) map.get("recharge_product_id"); //商品ID
        String productOrderId = (String) map.get("recharge_order_num"); //订单号

        String errorCode = (String) map.get("err_code");
        String errorDes = (String) map.get("errdes");

        NYLogHelper.printI("pay test fail: errorCode: " + errorCode);
        NYLogHelper.printI("pay test fail: errorDes: " + errorDes);

        callback.fail(errorCode, errorDes);

        // Status 2 marks failure, carrying the SDK's error code and description alongside the
        // order number.
        NYAnalyticsManager.logPayResult(productId, Double.parseDouble(payInfo.price), 2, errorCode, errorDes, productOrderId);
    }

    @Override
    public void onStatusChange(int i, Map<String, Object> map) {
    }

    @Override
    public void  onCheckOutSkuDetails(Map<String, Object> map, List<LocalizationInfo> list) {
    }
}
