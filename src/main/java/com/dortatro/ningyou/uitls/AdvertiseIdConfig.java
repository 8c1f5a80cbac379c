/*
 * Default id settings per ad type; setDefaultUnitId fills only maxAdId.
 */
package com.dortatro.ningyou.uitls;

public class AdvertiseIdConfig {
    public int adType;
    public String admobAdId;
    public boolean admobAdDefault;
    public String maxAdId;
    public long reqIntervalTime;
    public boolean admobHistoryPrice;
}
