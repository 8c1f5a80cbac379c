/*
 * An NRDataApi whose attribution, clipboard, user-info, page-view, event and ad overrides do
 * nothing, so every call through it is dropped without effect.
 */
package com.ny.data;

import android.app.Activity;
import android.content.Intent;

import com.nr.datalog.api.NRDataApi;

import java.util.HashMap;
import java.util.Map;

/** no op api */
public final class NoOpDataApi extends NRDataApi {

    // attributes
    @Override
    public void checkAttribution(Activity activity, Intent intent) {
    }

    /**
     * The conversion data map is neither stored nor forwarded.
     */
    @Override
    public void conversionDataSuccess(Map<String, Object> conversionData) {
    }

    @Override
    public void setupUserInfo() {
    }

    @Override
    public void checkClip(Activity activity) {
    }

    // track navigation

    @Override
    public void logPV(String page, HashMap<String, Object> customData) {
    }

    // analytics

    @Override
    public void logEvent(String eventName, HashMap<String, Object> params) {
    }

    /**
     * All arguments, the revenue value included, are discarded.
     */
    @Override
    public void logAd(int type, String adStyle, String adSubject,
                      String adId, String adChannel, String position,
                      String state, double rev, String errorMsg) {
    }

}
