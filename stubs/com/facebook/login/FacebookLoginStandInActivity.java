package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for Facebook's login screen. It answers at once with the user id that the run names in
 * the system property {@code ny.signin.facebook} and a fresh session token, or cancelled when the
 * property is unset.
 */
public class FacebookLoginStandInActivity extends Activity {

    static final String EXTRA_USER_ID = "userId";
    static final String EXTRA_TOKEN = "token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = System.getProperty("ny.signin.facebook");
        if (userId == null || userId.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, userId)
                    .putExtra(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", "")));
        }
        finish();
    }
}
