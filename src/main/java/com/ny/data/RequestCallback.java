package com.ny.data;

/**
 * Outcome of a data hub request (HttpRequester.execute), delivered on the main thread. onSuccess
 * gets the envelope's data as JSON text ("" when there is none).
 */
public interface RequestCallback {
    void onStart();

    void onFinish();

    void onError(int code, String msg);

    void onSuccess(String data);
}
