/*
 * Login outcome: success with the uid and JSON, or a failure code and description.
 */
package com.dortatro.ningyou.callback;

public interface NYLoginCallback {
    void success(String uid, String json);
    void fail(int errCode, String errDes);
}
