/*
 * Receives one text result, such as the raw reply of a cloud archive read.
 */
package com.dortatro.ningyou.callback;

public interface NYStringResultCB {
    void OnResult(String result);
}
