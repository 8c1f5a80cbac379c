package com.dortatro.ningyou.manager;

/**
 * One channel's reporting rules, filled from the ReqLaunchControl reply. 0 means no limit for the
 * times and prices; adPre is the percentage of other networks' ad revenue forwarded.
 */
public class ChannelStrategy {
    public String name;
    public int minPrice;
    public int maxPrice;
    public int time;
    public int timePay;
    public int payTimesMax;
    public AdValueBand[] adValues;
    public float adPre;
    public int adCounter;
}
