/*
 * Wraps the Facebook SDK for event reporting: initSdk must run first, because it creates the
 * shared AppEventsLogger that logEvent, onAdRevenuePaid and onPurchase all use.
 */
package com.dortatro.ningyou.manager;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.uitls.NYLogHelper;

import java.math.BigDecimal;
import java.util.Currency;

public class NYFacebookManager {
    public static NYFacebookManager instance;

    public static NYFacebookManager getInstance() {
        if (instance == null) {
            instance = new NYFacebookManager();
        }
        return instance;
    }

    public AppEventsLogger appEventsLogger;

    public void initSdk(Context context) {
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        // Automatic app event logging is off, so only events sent through this class are recorded.
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        appEventsLogger = AppEventsLogger.newLogger(context);

        if (NYDataAPI.isDebug) {
            // 打开SDK调试日志
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        NYLogHelper.printI("facebook init");
    }

    public void logEvent(String name) {
        appEventsLogger.logEvent(name);
        NYLogHelper.printI("facebook上报" + name);
    }

    public void onAdRevenuePaid(double revenue) {
        Bundle params = new Bundle();
        params.putString("fb_currency", "USD");
        params.putDouble("_valueToSum", revenue);
        // Ad revenue is sent as an AdImpression event valued in USD, with the same amount in
        // _valueToSum.
        appEventsLogger.logEvent("AdImpression", revenue, params);
        NYLogHelper.printI("facebook上报AdImpression " + revenue);
    }

    public void onPurchase(float fee) {
        // fee is in hundredths, so 199 becomes 1.99 USD.
        double usd = fee / 100.0;
        BigDecimal amount = BigDecimal.valueOf(usd);
        appEventsLogger.logPurchase(amount, Currency.getInstance("USD"));
        NYLogHelper.printI("facebook上报fb_mobile_purchase " + usd);
    }

}
