package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** Stand-in for Google Sign-In's GoogleSignInAccount: the account the sign-in screen answered. */
public class GoogleSignInAccount {

    private final String id;
    private final String displayName;
    private final String email;

    GoogleSignInAccount(String id, String displayName, String email) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** The stand-in accounts have no photo. */
    public Uri getPhotoUrl() {
        return null;
    }
}
