package com.nr.pay.bean;

/**
 * A store product with its price formatted in the user's currency.
 */
public class LocalizationInfo {
    private final String productId;
    private final String formattedPrice;

    public LocalizationInfo(String productId, String formattedPrice) {
        this.productId = productId;
        this.formattedPrice = formattedPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }
}
