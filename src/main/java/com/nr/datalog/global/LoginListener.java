package com.nr.datalog.global;

import java.util.Map;

/**
 * Outcome of a login, logout or unregister: the user as user_id and user_json, or a failure.
 */
public interface LoginListener {

    void success(Map<String, Object> map);

    void fail(int code, String msg);
}
