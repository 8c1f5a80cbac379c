/*
 * Wraps the Facebook app events logger as a lazily created singleton; init activates app events
 * and creates the logger, and sendEvent discards events until init has run.
 */
package com.dortatro.ningyou.facebook;

import android.app.Application;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.dortatro.ningyou.uitls.NYLogHelper;

public class NYFBManager {

    public static NYFBManager instance = null;
    /**
     * Null until init.
     */
    public AppEventsLogger logger;

    public static NYFBManager getInstance() {
        if (instance == null) {
            instance = new NYFBManager();
        }
        return instance;
    }


    public void init(Application application) {
        AppEventsLogger.activateApp(application);
        logger = AppEventsLogger.newLogger(application);
    }

    public void sendEvent(String eventName, Bundle params) {
        if (logger == null) {
            return;
        }
        NYLogHelper.printI("fb sendEvent");
        logger.logEvent(eventName, params);
    }
}
