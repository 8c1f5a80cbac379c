/*
 * Handles a recharge result from the payment SDK when no particular purchase is attached. A
 * successful result's store product id is mapped back to a paymentId through the manager's shop
 * map, and that shop entry supplies the price for analytics. Failures and other events are
 * ignored.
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
public final class PayRechargeListener implements RechargeStatusListener {

    public final NYPayManager payManager;
    public final NYPayCallback callback;

    public PayRechargeListener(NYPayManager manager, NYPayCallback callback) {
        this.payManager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Map<String, Object> map) {
        String productId = (String) map.get("recharge_product_id"); //商品ID
        String productOrderId = (String) map.get("recharge_order_num"); //订单号
        // Linear scan over the shop map; the first shop whose payId matches wins.
        String paymentId = null;
        for (NYIPayInfo payInfo : payManager.shops.values()) {
            if (payInfo.payId.equals(productId)) {
                paymentId = payInfo.id;
                break;
            }
        }

        NYIPayInfo payInfo = payManager.shops.get(paymentId);
        // An unknown store product id is only logged, so the callback never fires for it.
        if (paymentId != null) {
            callback.success(paymentId);
            NYAnalyticsManager.logPay(paymentId, productId, Double.parseDouble(payInfo.price));
            // Status 1 marks a successful payment in the result log.
            NYAnalyticsManager.logPayResult(productId, Double.parseDouble(payInfo.price), 1, "", "", productOrderId);

        } else {
            NYLogHelper.printE(productId + "未找到相应的 paymentId");
        }
    }

    @Override
    public void onFail(Map<String, Object> map) {
    }

    @Override
    public void onStatusChange(int i, Map<String, Object> map) {
    }

    @Override
    public void  onCheckOutSkuDetails(Map<String, Object> map, List<LocalizationInfo> list) {
    }


}
