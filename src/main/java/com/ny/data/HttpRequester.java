/*
 * Sends one JSON POST to a path under the app's base URL and reports the outcome to a
 * RequestCallback on the main thread. Callers chain withPath and withJsonBody, then buildRequest,
 * then execute; buildRequest reads requestUrl and jsonBody and stores the Request that execute
 * sends. Transport failures are retried from a worker thread after 500 ms, switching to a fallback
 * host from the second retry on. Replies are parsed into BaseEntity, failures are reported to both
 * analytics sinks, and certain server statuses clear the session or force offline mode.
 */
package com.ny.data;

import android.os.Handler;
import android.text.TextUtils;

import com.nr.datalog.api.NRDataApi;
import com.nr.datalog.model.BaseEntity;
import com.nr.datalog.utils.NRThread;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpRequester {
    public final int maxRetries = 3;
    /**
     * Counts the retries already made by this instance. Only onFailure increments it, so reusing
     * an instance for another execute shares the same budget.
     */
    public int retryCount;
    public final String baseUrl;
    public String requestUrl;
    public final Handler mainHandler;
    public final OkHttpClient client;
    public Request request;
    public final SessionListener authListener;
    public int bodyType = 0;
    public String jsonBody;
    public Map<String, String> headers;
    public final MediaType jsonMediaType =
            MediaType.parse("application/json;charset=utf-8");

    /**
     * The client, the main-thread handler and the session listener come from HttpClientHolder.
     * baseUrl is captured once here, so later changes to AppState's base URL do not affect this
     * instance.
     */
    public HttpRequester() {
        client = HttpClientHolder.getInstance().getHttpClient();
        mainHandler = HttpClientHolder.getInstance().getMainHandler();
        baseUrl = AppState.getBaseUrl();
        authListener = HttpClientHolder.getInstance().getSessionListener();
    }

    public final HttpRequester withPath(String path) {
        // Plain concatenation: the path must bring its own leading slash if baseUrl lacks a
        // trailing one.
        this.requestUrl = this.baseUrl + path;
        return this;
    }

    public final HttpRequester buildRequest() {
        Request.Builder builder = new Request.Builder();
        try {
            int paramCount = 0;
            // jsonBody is the only possible parameter, so paramCount is 0 or 1. A null body throws
            // below, and the catch only logs it, so request is left unbuilt and execute then
            // reports -1.
            if (this.jsonBody != null) {
                this.bodyType = 2;
                paramCount = 0 + 1;
            }
            if (paramCount <= 0 || paramCount > 1) {
                throw new IllegalArgumentException("the params must has one and only one .");
            }
            builder.url(this.requestUrl);
            Logger.debug("网络请求，请求接口 ==> " + this.requestUrl);
            RequestBody requestBody = null;
            if (!TextUtils.isEmpty(null)) {
                builder.tag(null);
            }
            Map<String, String> map = this.headers;
            if (map != null) {
                Headers.Builder headersBuilder = new Headers.Builder();
                Headers requestHeaders;
                // Entries from the map become the request's headers; a null or empty map adds
                // none.
                if (map != null && !map.isEmpty()) {
                    for (String next : map.keySet()) {
                        headersBuilder.add(next, map.get(next));
                    }
                    requestHeaders = headersBuilder.build();
                } else {
                    requestHeaders = null;
                }
                if (requestHeaders != null) {
                    builder.headers(requestHeaders);
                }
            }
            // By this point bodyType is always 2, because the check above requires a JSON body, so
            // the JSON branch is the one that runs.
            int type = this.bodyType;
            if (type != 1) {
                if (type == 2) {
                    Logger.debug("网络请求，请求参数  json ==> " + this.jsonBody);
                    requestBody = RequestBody.create(this.jsonMediaType, this.jsonBody);
                }
            } else {
                FormBody.Builder formBuilder = new FormBody.Builder();
                Logger.debug("网络请求，请求参数  键值对 ==> " + GsonUtils.createGson().toJson((Object) null));
                requestBody = formBuilder.build();
            }
            builder.post(requestBody);
            request = builder.build();
        } catch (Exception e) {
            Logger.error("Exception::: " + e.getMessage());
        }
        return this;
    }

    /**
     * Codes handed to onError: -2 when all retries fail at transport level, -1 for a non-2xx
     * reply, a null body, unparseable JSON or a call that cannot start (no request was built), and
     * otherwise the server's status.
     */
    public final void execute(RequestCallback callback) {
        try {
            Logger.debug("网络请求，请求方式 ==> POST");
            // onStart is posted before the call is enqueued. Because the handler runs posts in
            // order, onStart runs before any result callback posted later.
            mainHandler.post(() -> {
                if (callback == null) {
                    return;
                }
                callback.onStart();
            });
            // enqueue runs the callback on OkHttp's worker threads, so every call into the
            // caller's callback is posted through mainHandler.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        // The counter is raised before the retry is scheduled. With maxRetries 3
                        // there are four attempts: the original, a first retry on the same host,
                        // and two on the fallback host. After those, -2 is reported.
                        if (retryCount < maxRetries && maxRetries > 0) {
                            retryCount++;
                            // The retry re-enqueues this same Callback, so its outcome goes
                            // through the same onFailure and onResponse.
                            NRThread.getDefault().postDelayOnWorker(() -> {
                                Logger.debug("网络请求 ----------------------------- 失败重试 第 " + retryCount + " 次-----------------------------");
                                // call.request() is the failed call's request, so once the host
                                // has been switched, later retries already carry the fallback URL.
                                Request request = call.request();
                                if (retryCount > 1) {
                                    // switch to the fallback host from the second retry on
                                    Logger.debug("网络请求 ----------------------------- 切换到备用域名 " + "api.service.example" + " -----------------------------");
                                    String nyServer = System.getProperty("ny.server");
                                    // The ny.server system property, when set, must be a full URL;
                                    // only its host is used to replace the request's host.
                                    final HttpUrl fallbackHttpUrl = request.url().newBuilder().host(nyServer == null ? "api.service.example" : HttpUrl.get(nyServer).host()).build();
                                    request = request.newBuilder().url(fallbackHttpUrl).build();
                                }
                                client.newCall(request).enqueue(this);
                            }, 500);
                        } else {
                            if (callback != null) {
                                // On the final failure, onError is called before onFinish, while
                                // the other error paths call onFinish first.
                                mainHandler.postDelayed(() -> {
                                    String msg = e.getMessage();
                                    Logger.debug("网络请求，请求失败原因 ==> " + msg);
                                    callback.onError(-2, msg);
                                    Logger.debug("网络请求 ----------------------------- 请求结束 -----------------------------");
                                    callback.onFinish();
                                    HttpRequester.reportRequestError(HttpRequester.this, -2, requestUrl, msg);
                                }, 50);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.debug("网络请求，请求code ==> " + response.code());
                    // isSuccessful means an HTTP 2xx status. Application-level success is decided
                    // separately below through BaseEntity.isSuccess.
                    if (response.isSuccessful()) {
                        if (response.body() == null) {
                            mainHandler.post(() -> {
                                if (callback == null) {
                                    return;
                                }
                                try {
                                    callback.onFinish();
                                    callback.onError(-1, "Server error");
                                    Logger.debug("网络请求，失败 ==> body is null");
                                    reportRequestError(HttpRequester.this, -1, requestUrl, "Server error");
                                } catch (Exception e) {
                                    Logger.error("网络异常，exception ==> " + e.getMessage());
                                }
                            });
                            return;
                        }
                        // string() reads the whole body and closes it, so the body can be read
                        // only once.
                        String json = response.body().string();
                        Logger.debug("网络请求， " + json);
                        BaseEntity entity = GsonUtils.fromJson(json, BaseEntity.class);
                        if (entity != null && entity.isSuccess()) {
                            mainHandler.post(() -> handleSuccess(callback, entity));
                        } else {
                            // A null entity, for example from unparseable JSON, also goes to
                            // handleFailure, which reports -1 with "Server error".
                            mainHandler.post(() -> handleFailure(callback, entity));
                        }
                    } else {
                        try {
                            String error;
                            if (response.body() != null) {
                                // For a non-2xx reply, the raw body text becomes the error
                                // message, or "error" when there is no body.
                                error = response.body().string();
                            } else {
                                error = "error";
                            }
                            mainHandler.post(() -> {
                                if (callback == null) {
                                    return;
                                }
                                callback.onFinish();
                                callback.onError(-1, error);
                                reportRequestError(HttpRequester.this, -1, requestUrl, error);
                            });
                        } catch (Exception e) {
                            Logger.error("网络异常，exception ==> " + e.getMessage());
                        }
                    }
                    // This runs on the OkHttp thread before the posted callbacks run on the main
                    // thread, so the end-of-request log may come before the outcome is delivered.
                    Logger.debug("网络请求，----------------------------- 请求结束 -----------------------------");
                }

                private void handleFailure(RequestCallback callback, BaseEntity baseEntity) {
                    if (callback == null) {
                        return;
                    }
                    try {
                        String msg = "Server error";
                        int status = -1;
                        if (baseEntity != null) {
                            msg = baseEntity.getMsg();
                            status = baseEntity.getStatus();
                        }
                        // Status 17 clears the stored token, the login info and the current user.
                        // Status 998 forces NRDataApi offline. Both happen only when a session
                        // listener is set, and the listener must be a
                        // SessionManager.SessionManagerImpl: any other type throws, the catch
                        // below logs it, and the callback is not called.
                        if (status == 17 || status == 998) {
                            SessionListener authListener = HttpRequester.this.authListener;
                            if (authListener != null) {
                                ((SessionManager.SessionManagerImpl) authListener).getClass();
                                if (status == 17) {
                                    AppSettings.saveToken("");
                                    AppSettings.saveLoginInfo("");
                                    AppState.setAuthorization("");
                                    AppState.setLoginInfo("");
                                    SessionManager.setUserInfo(null);
                                } else if (status == 998) {
                                    NRDataApi.getInstance().setForceOffline();
                                }
                            }
                        }
                        // Session handling runs before the callback, so the caller already sees
                        // the cleared session when onError arrives.
                        callback.onFinish();
                        callback.onError(status, msg);
                        Logger.debug("网络请求，失败 ==> " + msg);
                        HttpRequester.reportRequestError(HttpRequester.this, status, requestUrl, msg);
                    } catch (Exception e) {
                        Logger.error("网络异常，exception ==> " + e.getMessage());
                    }
                }

                public static void handleSuccess(RequestCallback callback, BaseEntity baseEntity) {
                    if (callback == null) {
                        return;
                    }
                    try {
                        // successNum counts successful replies, and reportRequestError sends it as
                        // success_num.
                        AppState.successNum++;
                        // A null data field is delivered to onSuccess as "".
                        String data = baseEntity.getData() != null ? baseEntity.getData().toString() : "";
                        Logger.debug("网络成功，data ==> " + data);
                        callback.onSuccess(data);
                        callback.onFinish();
                        AppSettings.getInstance();
                        // The IP and province from the server are written to preferences only when
                        // they differ from the stored values. A province change also refreshes the
                        // Sensors user profile.
                        if (!TextUtils.equals(PrefsStore.getString("sp.ip", ""), baseEntity.getIp())) {
                            AppSettings.putString("sp.ip", baseEntity.getIp());
                        }
                        AppSettings.getInstance();

                        if (!TextUtils.equals(PrefsStore.getString("sp.prov", ""), baseEntity.getProv())) {
                            AppSettings.putString("sp.prov", baseEntity.getProv());
                            SensorsHelper.getInstance();
                            SensorsHelper.setUserProfile();
                        }
                    } catch (Exception e) {
                        Logger.error("网络异常，exception ==> " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            // This path covers calls that cannot start. onStart has already been posted before it,
            // and no jkcw error event is sent.
            mainHandler.post(() -> {
                if (callback == null) {
                    return;
                }
                callback.onError(-1, e.getMessage());
                callback.onFinish();
            });
        }
    }

    /**
     * Sends "jkcw" to both sinks with the status, the full request URL as path, the description
     * and the running success count.
     */
    public static void reportRequestError(HttpRequester requester, int status, String path, String desc) {
        SensorsHelper.getInstance();
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("status", status);
            jSONObject.put("path", path);
            jSONObject.put("desc", desc);
            jSONObject.put("success_num", AppState.successNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsHelper.trackEvent("jkcw", jSONObject);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("status", status);
        hashMap.put("path", path);
        hashMap.put("desc", desc);
        hashMap.put("success_num", AppState.successNum);
        NRLogger.getInstance().logEvent("jkcw", hashMap);
    }

    public final HttpRequester withJsonBody(String json) {
        // Null or empty input becomes "", so after any call buildRequest has a body, and an empty
        // JSON string is sent.
        if (TextUtils.isEmpty(json)) {
            json = "";
        }
        this.jsonBody = json;
        return this;
    }
}
