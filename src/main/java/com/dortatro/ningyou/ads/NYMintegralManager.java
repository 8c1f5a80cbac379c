/*
 * A lazily created singleton whose init and onAdRevenuePaid methods have empty bodies, so calling
 * them has no effect.
 */
package com.dortatro.ningyou.ads;

import android.app.Application;

import com.applovin.mediation.MaxAd;

public class NYMintegralManager {
    public static NYMintegralManager instance;

    public static NYMintegralManager getInstance() {
        if (instance == null) {
            instance = new NYMintegralManager();
        }
        return instance;
    }

    public void init(Application app) {
    }


    public void onAdRevenuePaid(MaxAd maxAd, double value) {
    }
}
