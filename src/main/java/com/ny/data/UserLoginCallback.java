package com.ny.data;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.global.LoginListener;
import com.nr.datalog.model.UserInfo;

import java.util.HashMap;

/**
 * Handles the login reply: stores uid and token, notifies the listener and reports the outcome
 * under source.
 */
public final class UserLoginCallback implements RequestCallback {

    public final LoginListener listener;
    public final String source;

    public UserLoginCallback(LoginListener listener, String source) {
        this.listener = listener;
        this.source = source;
    }

    @Override
    public void onStart() {}

    @Override
    public void onSuccess(String response) {
        // A reply that does not parse or has no uid is a failure: nothing is stored and the
        // listener is told through onError.
        UserInfo info = GsonUtils.fromJson(response, UserInfo.class);
        if (info == null || TextUtils.isEmpty(info.getUid())) {
            onError(-1, "Server error");
        } else {
            if (!TextUtils.isEmpty(info.getUid())) {
                // set uid
                AppState.setUserId(info.getUid());
                AppSettings.saveUserId(info.getUid());

                // send uid to appsflyer
                boolean isAFBound = AppSettings.getPreferences().getBoolean("sp.appsflyer.bind.uid", false);
                // While this preference is true, the AppsFlyer customer id is not set again, even
                // when a later login brings a different uid.
                if (!isAFBound) {
                    AppSettings.putBoolean("sp.appsflyer.bind.uid", true);
                    AppsFlyerLib.getInstance().setCustomerUserId(info.getUid());
                }
                HashMap<String, Object> json = new HashMap<>();
                json.put("user_id", info.getUid());
                json.put("user_json", info.getUserInfo());
                NRDataApi.getInstance().setCallBack(json);
                // The listener gets success only when a uid is present.
                if (listener != null) {
                    listener.success(json);
                }
            }
            if (!TextUtils.isEmpty(info.getToken())) {
                AppSettings.saveToken(info.getToken());
                AppState.setAuthorization("Bearer " + info.getToken());
            }
            // This is set whenever the reply parses with a uid, even if the token is empty.
            AppSettings.putBoolean("sp.login.status", true);
            EventReporter.dljg(1, "success", source);
        }
    }

    @Override
    public void onError(int code, String msg) {
        // Code 3 marks an API failure, while reportError uses 2. The event is reported even
        // without a listener.
        if (listener != null) {
            listener.fail(3, msg);
            Logger.debug("Login:: api fail，msg = " + msg);
        }
        EventReporter.dljg(2, msg, source);
    }

    @Override
    public void onFinish() {}

}
