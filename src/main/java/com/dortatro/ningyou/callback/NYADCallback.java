/*
 * Callback interface with one method that receives a string result.
 */
package com.dortatro.ningyou.callback;

public interface NYADCallback {
    void OnResult(final String ext);
}
