package com.ny.data;

/**
 * Session of the data hub requests; HttpRequester handles an invalid session (17) or a forced
 * offline (998) only while one is set.
 */
public interface SessionListener {
}
