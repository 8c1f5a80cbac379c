package com.applovin.mediation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for AppLovin MAX: the ad that a load of the stand-in hands over, and the revenue table
 * it takes its revenue from. A unit's revenue (USD per impression) is what a test sets with
 * {@link #setRevenue}, else what the run names in the system property {@code ny.max.revenue}
 * ("unitA=0.004,unitB=0.01", a bare number for every other unit), else 0. It is read at load time.
 */
public final class StandInAd implements MaxAd {
    private static final Map<String, Double> REVENUE = new ConcurrentHashMap<>();
    private static final AtomicInteger LOADS = new AtomicInteger();

    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue;
    private final String creativeId;
    private volatile String placement;

    public StandInAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = revenueOf(adUnitId);
        this.creativeId = adUnitId + "-" + LOADS.incrementAndGet();
    }

    /** Sets the revenue of every later load of the unit. */
    public static void setRevenue(String adUnitId, double usd) {
        REVENUE.put(adUnitId, usd);
    }

    static double revenueOf(String adUnitId) {
        Double set = REVENUE.get(adUnitId);
        if (set != null) {
            return set;
        }
        double all = 0;
        for (String entry : System.getProperty("ny.max.revenue", "").split(",")) {
            String[] kv = entry.trim().split("=", 2);
            if (kv.length == 2 && kv[0].trim().equals(adUnitId)) {
                return Double.parseDouble(kv[1].trim());
            } else if (kv.length == 1 && !kv[0].isEmpty()) {
                all = Double.parseDouble(kv[0]);
            }
        }
        return all;
    }

    /** The placement the show named. */
    public void setPlacement(String placement) {
        this.placement = placement;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    @Override
    public String getNetworkName() {
        return "stand-in";
    }

    @Override
    public String getNetworkPlacement() {
        return adUnitId;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public String getPlacement() {
        return placement;
    }

    @Override
    public double getRevenue() {
        return revenue;
    }

    @Override
    public String getRevenuePrecision() {
        return "publisher_defined";
    }
}
