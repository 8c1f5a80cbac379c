package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Google's sign-in screen. It answers at once with the account that the run names in
 * the system property {@code ny.signin.google} ("id|displayName|email"), giving the name and email
 * only when the sign-in asked for them, or cancelled when the property is unset.
 */
public class SignInStandInActivity extends Activity {

    static final String EXTRA_ID = "id";
    static final String EXTRA_NAME = "displayName";
    static final String EXTRA_EMAIL = "email";
    static final String ASK_EMAIL = "requestEmail";
    static final String ASK_PROFILE = "requestProfile";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String account = System.getProperty("ny.signin.google");
        if (account == null || account.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            String[] parts = (account + "||").split("\\|", -1);
            Intent data = new Intent().putExtra(EXTRA_ID, parts[0]);
            if (getIntent().getBooleanExtra(ASK_PROFILE, false)) {
                data.putExtra(EXTRA_NAME, parts[1]);
            }
            if (getIntent().getBooleanExtra(ASK_EMAIL, false)) {
                data.putExtra(EXTRA_EMAIL, parts[2]);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
