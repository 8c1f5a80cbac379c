/*
 * Wraps the MainPay payment SDK in a singleton that is created on first use and holds a product
 * table keyed by the game's product name. initShops must install that table before getPayInfo or
 * pay read it. getPayInfo sends every payId in the table to a SKU query. pay looks up one entry
 * and starts a recharge that carries a JSON payload. checkAllPay asks the SDK to restore
 * unfinished orders. Each request sets a RECHARGE_WAY code and sends its results to a listener
 * built from this manager and the caller's callback.
 */
package com.dortatro.ningyou.manager;

import com.nr.pay.MainPay;
import com.nr.pay.constant.RechargeMsgResult;
import com.dortatro.ningyou.callback.NYPayCallback;
import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.pay.NYIPayInfo;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYLogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NYPayManager {

    //商品信息列表
    public Map<String, NYIPayInfo> shops;

    //单例模式 获取NYPayManager实例
    public static NYPayManager instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NYPayManager getInstance() {
        if (instance == null) {
            instance = new NYPayManager();
        }
        return instance;
    }

    /**
     * 恢复未完成的订单
     */
    public void checkAllPay(NYPayCallback callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        // Each SDK call chooses its operation with a RECHARGE_WAY string: 21 here, 200 for the SKU
        // query and 2 for a purchase.
        paramMap.put(RechargeMsgResult.RECHARGE_WAY, "21");

        PayRechargeListener payRechargeListener = new PayRechargeListener(this, callback);
        MainPay.getInstance().startToRestoreOrder(NYAppConfig.getContext(), paramMap, payRechargeListener);
    }

    /**
     * 查询商品信息
     */
    public boolean getPayInfo(NYStringResultCB callback) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put(RechargeMsgResult.RECHARGE_WAY, "200");
        NYLogHelper.printI("getPayInfo ");

        PriceQueryListener listener = new PriceQueryListener(this, callback);
        ArrayList<String> skuId = new ArrayList<>();
        // Collects the payId of every product in shops, in the map's iteration order. An empty map
        // sends the query with an empty list.
        Iterator values = shops.values().iterator();
        while (values.hasNext()) {
            NYIPayInfo info = (NYIPayInfo) values.next();
            skuId.add(info.payId);
            NYLogHelper.printI("getPayInfo " + info.payId);
        }
        MainPay.getInstance().startToCheckSkus(NYAppConfig.getContext(), paramMap, skuId, "inapp", listener);
        // Returns true once the query has been sent. Prices arrive later through
        // PriceQueryListener.
        return true;
    }

    /**
     * 初始化商城
     */
    public void initShops(Map<String, NYIPayInfo> data) {
        NYLogHelper.printI("初始化商品!!!!");
        shops = data;
    }

    /**
     * 支付
     */
    public void pay(String productName, String customPayload, NYPayCallback callback) {
        NYLogHelper.printI("发起支付请求!!!" + productName);
        // productName is the key of the shop map, not the SDK product id. An unknown key is logged
        // and the method returns without calling the callback.
        NYIPayInfo iShop = shops.get(productName);
        if (iShop == null) {
            NYLogHelper.printI("info is null");
            return;
        }

        HashMap<String, String> customPayloadMap = new HashMap<>();
        customPayloadMap.put("productName", productName);
        customPayloadMap.put("name", iShop.productName);
        customPayloadMap.put("payId", iShop.payId);
        // Merges the caller's JSON object in after the three fixed entries, so a caller key named
        // productName, name or payId replaces that entry. Each value is stored as its toString, so
        // {"level":3} adds level "3". Unparseable JSON is only printed, and the payload is sent
        // with just the fixed entries.
        if (customPayload != null && !customPayload.isEmpty()) {
            try {
                JSONObject customPayloadJson = new JSONObject(customPayload);
                Iterator<String> keys = customPayloadJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    customPayloadMap.put(key, customPayloadJson.get(key).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        JSONObject jsonObject = new JSONObject(customPayloadMap);
        String customPayloadString = jsonObject.toString();
        NYLogHelper.printI("pay customPayload: " + customPayloadString);

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("recharge_product_id", iShop.payId);
        paramMap.put("customPayload", customPayloadString);
        paramMap.put(RechargeMsgResult.RECHARGE_WAY, "2");
        paramMap.put("recharge_product_name", productName);

        // The listener also receives the product entry that was looked up, along with the
        // callback.
        PayInfoRechargeListener payInfoRechargeListener = new PayInfoRechargeListener(this, callback, iShop);
        MainPay.getInstance().startToRecharge(NYAppConfig.getContext(), paramMap, payInfoRechargeListener);
    }
}
