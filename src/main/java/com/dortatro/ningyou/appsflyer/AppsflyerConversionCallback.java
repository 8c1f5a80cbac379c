/*
 * Receives AppsFlyer conversion results and hands the conversion data to the in-house NRDataApi
 * logger; failures and attribution callbacks do nothing.
 */
package com.dortatro.ningyou.appsflyer;

import com.appsflyer.AppsFlyerConversionListener;
import com.nr.datalog.api.NRDataApi;

import java.util.Map;

public final class AppsflyerConversionCallback implements AppsFlyerConversionListener {

    @Override
    public final void onConversionDataSuccess(Map<String, Object> conversionData) {
        NRDataApi.getInstance().conversionDataSuccess(conversionData);
    }

    @Override
    public final void onConversionDataFail(String errorMessage) {

    }

    @Override
    public final void onAppOpenAttribution(Map<String, String> attributionData) {

    }

    @Override
    public final void onAttributionFailure(String errorMessage) {

    }
}
