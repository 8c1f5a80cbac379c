package com.dortatro.ningyou.uitls;

import com.dortatro.ningyou.callback.NYStringResultCB;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class NamedLoggingCallback implements Callback {

    public final String tag;

    public final NYStringResultCB callback;

    public NamedLoggingCallback(String tag, NYStringResultCB callback) {
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * Failures are only logged. The callback is never called, so the caller gets no result.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        NYLogHelper.printInfo(tag + " 失败" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        NYLogHelper.printInfo(tag +" 返回:"+response.code());
        // Non-2xx responses never reach the callback either. The body is read only when a callback
        // exists; the response is closed in every case.
        if (response.isSuccessful()) {
            if (this.callback != null) {
                this.callback.OnResult(response.body().string());
            }
        }
        response.close();
    }
}
