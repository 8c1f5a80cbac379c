/*
 * Collects localized store prices for the app's products and returns them to the caller as one
 * JSON string. Only onCheckOutSkuDetails produces a result; the other SDK callbacks just log the
 * map they receive. Each store product in the list is matched to a paymentId through the manager's
 * shop map.
 */
package com.dortatro.ningyou.manager;

import com.nr.pay.bean.LocalizationInfo;
import com.nr.pay.listener.RechargeStatusListener;
import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.pay.NYIPayInfo;
import com.dortatro.ningyou.uitls.NYLogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * pay info is received in onCheckOutSkuDetails
 */
public final class PriceQueryListener implements RechargeStatusListener {

    public final NYPayManager payManager;
    public final NYStringResultCB callback;

    public PriceQueryListener(NYPayManager manager, NYStringResultCB callback) {
        this.payManager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Map<String, Object> map) {
        NYLogHelper.printI("getPayInfo success " + new JSONObject(map));
    }

    @Override
    public void onFail(Map<String, Object> map) {
        NYLogHelper.printI("getPayInfo fail " + new JSONObject(map));
    }

    @Override
    public void onStatusChange(int i, Map<String, Object> map) {
        NYLogHelper.printI("getPayInfo onStatusChange " + i + " " + new JSONObject(map));
    }

    @Override
    public void  onCheckOutSkuDetails(Map<String, Object> map, List<LocalizationInfo> list) {


        // Maps paymentId to the store's formatted price; a shop with id gold1 and payId p.gold1
        // whose store price is formatted as 0.99 gives {"gold1":"0.99"}.
        Map<String, String> result = new HashMap<>();


        // A null list still yields a callback, carrying the empty JSON object {}.
        if (list != null) {
            for (LocalizationInfo payInfo: list) {
                String payId = payInfo.getProductId();
                // 根据商店商品ID查找对应的 paymentId
                String paymentId = null;
                for (NYIPayInfo shopInfo : payManager.shops.values()) {
                    if (shopInfo.payId.equals(payId)) {
                        paymentId = shopInfo.id;
                        break;
                    }
                }
                // Store products with no matching shop are dropped rather than reported, and a
                // later entry mapping to the same paymentId overwrites the earlier price.
                if (paymentId != null) {
                    result.put(paymentId, payInfo.getFormattedPrice());
                }
            }

        }

        JSONObject jsonResult = new JSONObject(result);
        callback.OnResult(jsonResult.toString());
    }



}
