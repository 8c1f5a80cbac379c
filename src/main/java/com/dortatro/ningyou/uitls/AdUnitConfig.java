/*
 * Server entry for one ad unit: id, sentinel count, media and sort price.
 */
package com.dortatro.ningyou.uitls;

public class AdUnitConfig {
    public String unitId;
    public int sentinelNum;
    public int media;
    public float sortPrice;
}
