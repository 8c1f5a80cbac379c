package com.ny.data;

import com.nr.datalog.model.UserInfo;

/**
 * Holds the data hub session: the listener the requests are made with and the session's user.
 */
public final class SessionManager {
    public static final SessionListener sessionListener = new SessionManagerImpl();
    public static UserInfo userInfo;

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public static final class SessionManagerImpl implements SessionListener {
    }
}
