package com.nr.datalog.api;

import com.nr.datalog.global.LoginListener;
import com.ny.data.LoginTarget;

/**
 * Login target that holds the caller's {@link LoginListener}.
 */
public final class LoginCallbackAdapter implements LoginTarget {

    /**
     * Stored as given, with no null check.
     */
    public final LoginListener listener;

    public LoginCallbackAdapter(LoginListener listener) {
        this.listener = listener;
    }
}
