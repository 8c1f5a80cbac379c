/*
 * Holds one impression's networks, currency and revenue as passed in.
 */
package com.appsflyer;

/** Stand-in for AppsFlyer's AFAdRevenueData: one ad impression's revenue. */
public class AFAdRevenueData {

    final String monetizationNetwork;
    final MediationNetwork mediationNetwork;
    final String currency;
    final double revenue;

    public AFAdRevenueData(String monetizationNetwork, MediationNetwork mediationNetwork, String currency, double revenue) {
        this.monetizationNetwork = monetizationNetwork;
        this.mediationNetwork = mediationNetwork;
        this.currency = currency;
        this.revenue = revenue;
    }
}
