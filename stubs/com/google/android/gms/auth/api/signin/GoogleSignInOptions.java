package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's GoogleSignInOptions: what a sign-in asks for. The stand-in sign-in
 * screen gives the account's email only when it was asked for.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, true);

    final boolean email;
    final boolean profile;

    private GoogleSignInOptions(boolean email, boolean profile) {
        this.email = email;
        this.profile = profile;
    }

    public static final class Builder {
        private boolean email;
        private boolean profile;

        public Builder(GoogleSignInOptions options) {
            email = options.email;
            profile = options.profile;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email, profile);
        }
    }
}
