package com.ny.data;

import com.nr.datalog.global.LoginListener;

/**
 * Handles the unregister reply, which is the same as logout's: a fresh guest user.
 */
public final class UnregisterCallback extends LogoutCallback {
    public UnregisterCallback(LoginListener listener) {
        super(listener);
    }
}
