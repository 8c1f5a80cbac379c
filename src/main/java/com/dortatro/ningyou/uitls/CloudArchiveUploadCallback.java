/*
 * OkHttp callback for a cloud-archive upload that always reports a status string to an
 * NYStringResultCB. On success it sends a success prefix plus the response body. On failure it
 * sends a failure prefix plus the IOException message or the HTTP status message.
 */
package com.dortatro.ningyou.uitls;

import com.dortatro.ningyou.callback.NYStringResultCB;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class CloudArchiveUploadCallback implements Callback {

    public final NYStringResultCB callback;

    public CloudArchiveUploadCallback(NYStringResultCB callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.callback.OnResult("云存档上传失败" + e.getMessage());
        NYLogHelper.printI("云存档上传失败" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        NYLogHelper.printI("云存档上传返回 " + response.code());
        if (response.isSuccessful()) {
            String jsonString = response.body().string();
            this.callback.OnResult("云存档上传成功:" + jsonString);
            NYLogHelper.printI("云存档上传成功:" + jsonString);
        } else {
            this.callback.OnResult("云存档上传失败:" + response.message());
            NYLogHelper.printI("云存档上传失败:"+ response.message());
            // Only the error branch closes the response explicitly. The success branch consumes
            // the body with string(), which closes it.
            response.close();
        }
    }
}
