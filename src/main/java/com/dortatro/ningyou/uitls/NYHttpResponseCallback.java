/*
 * OkHttp callback that turns a server reply into a normalized JSON string for the NYStringResultCB
 * held by the NYHttpClient. The body is decoded with NYHttpClient.decode, parsed as JSON, and
 * rebuilt with only "code" and a Base64-decoded "data". Any failure yields code -1 with an errDes
 * text. tag only prefixes log lines.
 */
package com.dortatro.ningyou.uitls;

import com.dortatro.ningyou.callback.NYStringResultCB;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public final class NYHttpResponseCallback implements Callback {

    public final String tag;

    public final NYHttpClient client;

    public NYHttpResponseCallback(NYHttpClient client, String tag) {
        this.client = client;
        this.tag = tag;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The client's callback is read at each delivery and may be null, in which case the result
        // is dropped.
        NYStringResultCB callback = client.callback;
        if (callback != null) {
            callback.OnResult("{\"code\":-1,\"errDes\":\"Request failure\"}");
        }
        NYLogHelper.printI(tag + "请求失败" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        NYLogHelper.printI("response.isSuccessful() " + tag+ response.code());
        if (response.isSuccessful()) {
            try {
                String result = NYHttpClient.decode(response.body().string());
                JSONObject jsonObject = new JSONObject(result);
                JSONObject jsonResult = new JSONObject();
                // A reply without "code" becomes {"code":-1} even when the HTTP status succeeded.
                // For example, {"code":0,"data":"<base64>"} becomes {"code":0,"data":"<decoded
                // text>"}.
                if (jsonObject.has("code")) {
                    jsonResult.put("code", jsonObject.getInt("code"));
                    if (jsonObject.has("data")) {
                        // data must be a JSON string. Any other type makes the cast throw, and the
                        // reply is then reported as a parse failure.
                        String data = NYHttpClient.decodeBase64ToString((String) jsonObject.get("data"));
                        jsonResult.put("data", data);
                        NYLogHelper.printI("解析成功:" + data);
                    }
                    NYLogHelper.printI("解析成功!!!");
                } else {
                    jsonResult.put("code", -1);
                }
                String jsonString = jsonResult.toString();
                NYStringResultCB callback = client.callback;
                if (callback != null) {
                    callback.OnResult(jsonString);
                }
            } catch (Exception e) {
                e.printStackTrace();
                NYStringResultCB callback = client.callback;
                if (callback != null) {
                    callback.OnResult("{\"code\":-1,\"errDes\":\"解析失败\"}");
                }
            }
        } else {
            NYStringResultCB callback = client.callback;
            if (callback != null) {
                callback.OnResult("{\"code\":-1,\"errDes\":\"response fail\"}");
            }
            response.close();
        }
    }
}
