package com.nr.pay.bean;

/**
 * An order made on the data hub before the purchase flow: its number and the store SKU.
 */
public class OrderInfo {
    private String orderNum;
    private String sku;

    public String getOrderNum() {
        return orderNum;
    }

    public String getSku() {
        return sku;
    }
}
