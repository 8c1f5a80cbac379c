/*
 * Connects the data SDK's login result to an NYLoginCallback. A failure is logged and its code and
 * message are passed to the callback. A success hands the user map and the same callback to
 * NYNRDataManager.onUserInfoReceived, which then answers the caller.
 */
package com.dortatro.ningyou.manager;

import com.nr.datalog.global.LoginListener;
import com.dortatro.ningyou.callback.NYLoginCallback;
import com.dortatro.ningyou.uitls.NYLogHelper;

import java.util.Map;

public final class LoginCallbackListener implements LoginListener {
    public final NYLoginCallback callback;

    public LoginCallbackListener(NYLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void fail(int code, String message) {
        NYLogHelper.printInfo("[Login] fail: code=" + code + " " + message);
        this.callback.fail(code, message);
    }

    @Override
    public final void success(Map userObj) {
        NYLogHelper.printInfo("[Login] success");

        NYNRDataManager.onUserInfoReceived(userObj, this.callback);
    }
}
