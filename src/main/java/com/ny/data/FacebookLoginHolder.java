package com.ny.data;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Facebook login: receives LoginManager's result through callbackManager and submits the
 * Facebook user id to the data hub, or reports the failure.
 */
public final class FacebookLoginHolder extends LoginFlow implements FacebookCallback<LoginResult> {
    public static FacebookLoginHolder instance;
    public final CallbackManager callbackManager;

    public FacebookLoginHolder() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    public void onSuccess(LoginResult result) {
        submitLogin(result.getAccessToken().getUserId(), "", "", "", "facebook");
    }

    @Override
    public void onCancel() {
        reportError("cancel", "facebook");
    }

    @Override
    public void onError(FacebookException error) {
        reportError(error.getMessage(), "facebook");
    }
}
