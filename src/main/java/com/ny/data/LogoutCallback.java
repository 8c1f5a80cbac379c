package com.ny.data;

import android.text.TextUtils;

import com.nr.datalog.global.LoginListener;
import com.nr.datalog.model.UserInfo;

import java.util.HashMap;

/**
 * Handles the logout reply: the server answers a fresh guest user, which is stored as the current
 * user (not logged in) and handed to the listener as user_id and user_json.
 */
public class LogoutCallback implements RequestCallback {
    public final LoginListener listener;

    public LogoutCallback(LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(String data) {
        UserInfo info = GsonUtils.fromJson(data, UserInfo.class);
        if (info == null || TextUtils.isEmpty(info.getUid())) {
            onError(-1, "Server error");
            return;
        }
        AppState.setUserId(info.getUid());
        AppSettings.saveUserId(info.getUid());
        AppSettings.saveToken(info.getToken());
        AppState.setAuthorization("Bearer " + info.getToken());
        AppSettings.putBoolean("sp.login.status", false);
        HashMap<String, Object> json = new HashMap<>();
        json.put("user_id", info.getUid());
        json.put("user_json", info.getUserInfo());
        if (listener != null) {
            listener.success(json);
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (listener != null) {
            listener.fail(code, msg);
        }
    }
}
