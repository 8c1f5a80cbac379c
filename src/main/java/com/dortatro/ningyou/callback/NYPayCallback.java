/*
 * Purchase outcome: success with the item id, or a failure code and message.
 */
package com.dortatro.ningyou.callback;

public interface NYPayCallback {
    void success(String itemId);
    void fail(String code, String errMsg);
}
