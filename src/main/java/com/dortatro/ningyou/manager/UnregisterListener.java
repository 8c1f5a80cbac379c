/*
 * Handles the data SDK's result for unregistering an account. Failures are logged under an
 * [unregister] tag and passed to the callback. Success sends the returned user map and the
 * callback to NYNRDataManager.onUserInfoReceived, the same path as login.
 */
package com.dortatro.ningyou.manager;

import com.nr.datalog.global.LoginListener;
import com.dortatro.ningyou.callback.NYLoginCallback;
import com.dortatro.ningyou.uitls.NYLogHelper;

import java.util.Map;

public final class UnregisterListener implements LoginListener {
    public final NYLoginCallback callback;

    public UnregisterListener(NYLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void fail(int code, String message) {
        NYLogHelper.printI("[unregister] fail: code=" + code + " " + message);
        this.callback.fail(code, message);
    }

    @Override
    public final void success(Map userObj) {
        NYLogHelper.printI("[unregister] success");
        NYNRDataManager.onUserInfoReceived(userObj, this.callback);
    }
}
