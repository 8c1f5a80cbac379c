package com.dortatro.ningyou.manager;

/**
 * One adValue band of a channel: revenue from minValue up to below maxValue (0: no upper bound) is
 * reported times ratio. Defaults are minValue 0, maxValue 0 and ratio 1.
 */
public final class AdValueBand {
    public int minValue = 0;
    public int maxValue = 0;
    public double ratio = 1;
}
