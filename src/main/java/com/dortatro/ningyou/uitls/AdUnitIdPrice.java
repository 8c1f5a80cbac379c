/*
 * Plain holder that pairs an ad unit id with a double price.
 */
package com.dortatro.ningyou.uitls;

// 广告单元id及单价
public class AdUnitIdPrice {
    public String unitId;
    public double price;
}
