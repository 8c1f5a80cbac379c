package com.ny.sdk;

import android.app.Application;

import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.callback.NYLoginCallback;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.ny.push.FCMService;

/**
 * The app's Application class: starts the SDK before MainActivity is created. The init result
 * reaches Unity as InitCallBack.
 */
public class NYApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // initApplication must run before initSDK (test-server flag)
        NYDataAPI.getInstance().initApplication(this);
        FCMService.getInstance().init(this);
        NYDataAPI.getInstance().initSDK(this, new NYLoginCallback() {
            @Override
            public void success(String uid, String json) {
                MainActivity.OnInitCallback(json);
            }

            @Override
            public void fail(int errCode, String errDes) {
                MainActivity.OnLoginFail(errCode, errDes, "InitCallBack");
            }
        }, result -> NYLogHelper.printI("forceOffline " + result));
    }
}
