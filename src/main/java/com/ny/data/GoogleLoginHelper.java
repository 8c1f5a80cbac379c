/*
 * Keeps one process-wide Google login flow, created on first request, whose sign-in options ask
 * for the default sign-in plus the user's email; submitting and reporting come from LoginFlow.
 */
package com.ny.data;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Google login: the sign-in options, and the login flow that submits the signed-in account.
 */
public final class GoogleLoginHelper extends LoginFlow {
    public static GoogleLoginHelper instance;
    public final GoogleSignInOptions signInOptions;

    public GoogleLoginHelper(Activity activity) {
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
    }

    /**
     * The second null test inside the lock stops two racing threads from each making an instance;
     * later calls return the first instance whatever activity they pass.
     */
    public static GoogleLoginHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (GoogleLoginHelper.class) {
                if (instance == null) {
                    instance = new GoogleLoginHelper(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Returns that same singleton, typed as the shared LoginFlow.
     */
    public static LoginFlow getLoginFlow(Activity activity) {
        return getInstance(activity);
    }
}
