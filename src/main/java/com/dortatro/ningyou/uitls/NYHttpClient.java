package com.dortatro.ningyou.uitls;

import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.callback.NYStringResultCB;
import com.dortatro.ningyou.manager.NYABTestManager;

import java.nio.charset.StandardCharsets;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Game-server client. Each request is a POST of the params JSON to the server URL + request name;
 * the reply goes to the callback of the client instance made for it.
 */
public class NYHttpClient {
    public static final String SDK_SERVER_URL = "https://game.server.example/";
    public static String SDK_SERVER_URL_TEST = "https://game-test.server.example/";
    public static String SDK_SERVER_URL_TEST2 = "https://game-test2.server.example/";

    static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    static final OkHttpClient httpClient = new OkHttpClient();

    public NYStringResultCB callback;

    /**
     * The system property ny.server, when set, replaces the server URL.
     */
    static String serverUrl() {
        return System.getProperty("ny.server", NYDataAPI.isTestServer ? SDK_SERVER_URL_TEST : SDK_SERVER_URL);
    }

    static void post(String reqName, String body, Callback callback) {
        Request request = new Request.Builder().url(serverUrl() + reqName).post(RequestBody.create(body, JSON)).build();
        httpClient.newCall(request).enqueue(callback);
    }

    public static void DoRequest(String reqName, JSONObject params, NYStringResultCB cb) {
        NYHttpClient client = new NYHttpClient();
        client.callback = cb;
        post(reqName, params.toString(), new NYHttpResponseCallback(client, reqName));
    }

    /**
     * Reads the cloud archive from the cloud URL the login gave; without one, from the game
     * server (ReqGetCloudData).
     */
    public static void DoRequestCloudData(NYStringResultCB cb) {
        String url = NYAppConfig.cloudUploadUrl;
        if (url == null || url.isEmpty()) {
            NYABTestManager.getInstance().readCloudData(cb);
            return;
        }
        httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new CloudArchiveCallback(cb));
    }

    public static void UploadCloudData(String roleInfo, NYStringResultCB cb) {
        Request request = new Request.Builder().url(NYAppConfig.cloudUploadUrl)
                .put(RequestBody.create(roleInfo, MediaType.get("text/plain; charset=utf-8"))).build();
        httpClient.newCall(request).enqueue(new CloudArchiveUploadCallback(cb));
    }

    /**
     * Asks whether this user and device are on the test lists; the answer sets NYDataAPI.isWhite
     * and isTestDevice.
     */
    public static void getTestInfo() {
        JSONObject params = new JSONObject();
        try {
            params.put("gameId", NYAppConfig.getGameId());
            params.put("gameUid", NYAppConfig.getUserId());
            params.put("deviceId", NYAppConfig.getDeviceId());
        } catch (Exception e) {
            NYLogHelper.printE("getTestInfo json init fail:" + e.getMessage());
        }
        post("testinfo", params.toString(),
                new NamedLoggingCallback("getTestInfo", new TestConfigResultCallback()));
    }

    public static void SetTestServerURL() {
        SDK_SERVER_URL_TEST = SDK_SERVER_URL_TEST2;
    }

    /**
     * A reply body is either plain JSON or the JSON encrypted by NYEncrypt.
     */
    public static String decode(String body) throws Exception {
        return body.trim().startsWith("{") ? body : NYEncrypt.decrypt(body);
    }

    public static String decodeBase64ToString(String text) {
        return new String(NYEncrypt.decoder.decode(text), StandardCharsets.UTF_8);
    }
}
