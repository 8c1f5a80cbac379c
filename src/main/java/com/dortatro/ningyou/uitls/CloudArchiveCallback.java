/*
 * OkHttp callback for a cloud-archive download that hands the raw response body to an
 * NYStringResultCB. It passes null instead when the request fails, the status is not 2xx, or the
 * callback itself throws.
 */
package com.dortatro.ningyou.uitls;

import com.dortatro.ningyou.callback.NYStringResultCB;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class CloudArchiveCallback implements Callback {

    public final NYStringResultCB callback;

    public CloudArchiveCallback(NYStringResultCB callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.callback.OnResult(null);
        NYLogHelper.printI("请求失败" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
       // The body is read once, before the status check, so it is logged even for error responses.
       String jsonString = response.body().string();
       NYLogHelper.printI("请求云存档返回 " + response.code() + jsonString);
        if (response.isSuccessful()) {
            try {
                this.callback.OnResult(jsonString);
                NYLogHelper.printI("解密云存档成功");
            } catch (Exception e) {
                callback.OnResult(null);
               NYLogHelper.printE("解密云存档失败" + e.getMessage());
            }
        } else {
            this.callback.OnResult(null);
        }
    }
}
