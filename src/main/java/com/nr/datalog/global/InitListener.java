/*
 * Callbacks reporting initialization success with a config map, or failure.
 */
package com.nr.datalog.global;

import java.util.Map;

public interface InitListener {

    void initSuccess(Map<String, Object> configMap);

    void registerFail();

    void forceOffline();
}
