package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's GoogleSignIn: hands out a client for the stand-in sign-in screen
 * and reads the account from that screen's result.
 */
public final class GoogleSignIn {

    /** The status of a sign-in the user cancelled. */
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /** The account in the screen's result, or ApiException 12501 when there is none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(SignInStandInActivity.EXTRA_ID) == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(SignInStandInActivity.EXTRA_ID),
                data.getStringExtra(SignInStandInActivity.EXTRA_NAME),
                data.getStringExtra(SignInStandInActivity.EXTRA_EMAIL)));
    }
}
