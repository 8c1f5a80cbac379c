/*
 * Plain data holder with three public arrays and no behaviour; each array stays null until
 * assigned.
 */
package com.dortatro.ningyou.uitls;

/**
 * 响应广告配置
 */

public class ResAdvertiseConfig {
    public AdvertiseIdConfig[] adIdConfigs; //广告商信息
    public AdvertiseUnitIdConfig[] adUnitConfigs; //广告商广告位信息
    public AdUnitIdPrice[] adUnitIdPrice;
}
