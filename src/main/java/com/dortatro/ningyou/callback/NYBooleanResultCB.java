/*
 * Receives one true-or-false outcome, such as whether a cloud archive opened.
 */
package com.dortatro.ningyou.callback;

public interface NYBooleanResultCB {
    void OnResult(boolean result);
}
