package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for Google Sign-In's GoogleSignInClient: makes the intent for the sign-in screen. */
public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** An intent for {@link SignInStandInActivity}, carrying what the options ask for. */
    public Intent getSignInIntent() {
        return new Intent(activity, SignInStandInActivity.class)
                .putExtra(SignInStandInActivity.ASK_EMAIL, options.email)
                .putExtra(SignInStandInActivity.ASK_PROFILE, options.profile);
    }
}
