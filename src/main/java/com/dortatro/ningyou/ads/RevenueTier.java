/*
 * Immutable tier: the preference key for a running revenue total, the Firebase event name, and the
 * threshold that fires it.
 */
package com.dortatro.ningyou.ads;

public final class RevenueTier {
    public final String cacheKey;
    public final String eventName;
    public final double threshold;

    public RevenueTier(String cacheKey, String eventName, double threshold) {
        this.cacheKey = cacheKey;
        this.eventName = eventName;
        this.threshold = threshold;
    }
}
