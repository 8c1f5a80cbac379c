package com.nr.datalog.model;

import com.google.gson.JsonElement;

/**
 * Bootstrap reply: the device's user, the user's JSON, whether a login is bound, and the
 * attribution (clip) the server holds for the device.
 */
public class BootstrapModel {
    private UserInfo user;
    private JsonElement userInfo;
    private boolean bindLogin;
    private ClipInfo bizInfo;

    public UserInfo getUser() {
        return user;
    }

    public String getUserInfo() {
        return UserInfo.jsonText(userInfo);
    }

    public boolean isBindLogin() {
        return bindLogin;
    }

    public ClipInfo getBizInfo() {
        return bizInfo;
    }
}
