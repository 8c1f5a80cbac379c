package com.ny.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in server routes for purchase orders on the data hub. hwycclient/pay/create/order makes a
 * new order for the product asked for and answers {"orderNum", "sku"}; hwycclient/pay/set/order/state
 * accepts only an order made here, with the purchase data of that order's flow: its product, its
 * order number as the profile id, and the signature the Play Billing stand-in gives that data.
 */
final class PayRoutes {

    static void register(StandInServer server) {
        // order number -> SKU of every order made here
        Map<String, String> orders = new ConcurrentHashMap<>();
        AtomicLong count = new AtomicLong();
        server.route("hwycclient/pay/create/order", (path, body, query) -> {
            String sku = text(JsonParser.parseString(body).getAsJsonObject(), "productId");
            if (sku.isEmpty()) {
                return answer(1, "no product", null);
            }
            String orderNum = "NY" + System.currentTimeMillis() + count.incrementAndGet();
            orders.put(orderNum, sku);
            return answer(0, "success", order(orderNum, sku));
        });
        server.route("hwycclient/pay/set/order/state", (path, body, query) -> {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            String orderNum = text(request, "orderId");
            String sku = orders.get(orderNum);
            if (sku == null) {
                return answer(1, "unknown order", null);
            }
            String purchaseData = text(request, "resultInfo");
            JsonObject purchase = JsonParser.parseString(purchaseData).getAsJsonObject();
            if (!sku.equals(text(purchase, "productId")) || !orderNum.equals(text(purchase, "obfuscatedProfileId"))
                    || !sign(purchaseData).equals(text(request, "dataSignature"))) {
                return answer(1, "the purchase is not this order's", null);
            }
            return answer(0, "success", order(orderNum, sku));
        });
    }

    private static JsonObject order(String orderNum, String sku) {
        JsonObject order = new JsonObject();
        order.addProperty("orderNum", orderNum);
        order.addProperty("sku", sku);
        return order;
    }

    /** The data hub envelope, with the country of this machine as DataHubRoutes gives it. */
    private static String answer(int status, String msg, JsonObject data) {
        String country = Locale.getDefault().getCountry();
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        answer.addProperty("ip", "127.0.0.1");
        answer.addProperty("prov", country.isEmpty() ? "US" : country);
        return answer.toString();
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static String sign(String data) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(digest);
    }
}
