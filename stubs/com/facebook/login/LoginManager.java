package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager: starts the stand-in login screen for a result and
 * turns that result into the registered callback's success, cancel or error.
 */
public class LoginManager {

    /** The request code the login screen is started with. */
    static final int REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookLoginStandInActivity.class), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return true;
            }
            String userId = data == null ? null : data.getStringExtra(FacebookLoginStandInActivity.EXTRA_USER_ID);
            if (userId == null) {
                callback.onError(new FacebookException("login answered no user"));
            } else {
                callback.onSuccess(new LoginResult(new AccessToken(
                        data.getStringExtra(FacebookLoginStandInActivity.EXTRA_TOKEN), userId)));
            }
            return true;
        });
    }
}
