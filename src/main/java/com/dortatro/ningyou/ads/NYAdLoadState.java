/*
 * Load progress of an ad unit: none, loading, loaded or failed.
 */
package com.dortatro.ningyou.ads;

public enum NYAdLoadState {
    NONE,
    LOADING,
    SUCCESS,
    FAIL,
}
