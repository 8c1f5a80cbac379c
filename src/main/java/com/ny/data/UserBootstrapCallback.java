/*
 * Handles a bootstrap response by storing the returned user id and bearer token, binding the id to
 * AppsFlyer once, passing it to NRDataApi and saving the login flag. It repeats the user handling
 * of BootstrapSuccessCallback but skips the pending-bundle report, clip routing and scheduled
 * follow-up work, and it ignores errors.
 */
package com.ny.data;

import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.model.BootstrapModel;
import com.nr.datalog.model.UserInfo;

import java.util.HashMap;

public final class UserBootstrapCallback implements RequestCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String responseText) {
        BootstrapModel response;
        SdkLog.debug(responseText);
        response = GsonUtils.fromJson(responseText, BootstrapModel.class);
        // A response that fails to parse or has no user leaves all stored state unchanged,
        // including the login flag.
        if (response == null) {
            return;
        }
        if (response.getUser() == null) {
            return;
        }
        UserInfo user = response.getUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getUid())) {
                SdkConfig.setUserId(user.getUid());
                SpUtils.saveUserId(user.getUid());
                // The shared preference flag means the AppsFlyer customer id is set only once,
                // whichever bootstrap callback runs first.
                if (!SpStore.getBoolean("sp.appsflyer.bind.uid", false)) {
                    SpUtils.putBoolean("sp.appsflyer.bind.uid", true);
                    AppsFlyerLib.getInstance().setCustomerUserId(user.getUid());
                }
                HashMap param = new HashMap();
                param.put("user_id", response.getUser().getUid());
                param.put("user_json", response.getUserInfo());
                NRDataApi.getInstance().setCallBack(param);
            }
        }
        if (user != null) {
            if (!TextUtils.isEmpty(user.getToken())) {
                SpUtils.saveToken(user.getToken());
                // The token is kept both in preferences and in SdkConfig as the Authorization
                // value "Bearer <token>".
                SdkConfig.setAuthorization("Bearer " + user.getToken());
            }
        }

        SpUtils.putBoolean("sp.login.status", response.isBindLogin());
    }

    @Override
    public void onError(int errorCode, String message) {
    }

    @Override
    public void onFinish() {

    }
}
