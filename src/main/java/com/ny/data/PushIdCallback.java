package com.ny.data;

/**
 * Reply to the push id update; only logged.
 */
public final class PushIdCallback implements RequestCallback {
    /**
     * Start and finish do nothing; errors log their code and message, and success logs a fixed
     * line, visible only while Logger's debug switch is on.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(int code, String msg) {
        Logger.debug("PushId:: fail, code = " + code + ", msg = " + msg);
    }

    @Override
    public void onSuccess(String data) {
        Logger.debug("PushId:: success");
    }
}
