package com.ny.data;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor of the data hub client; logs each call's URL and status code.
 */
public final class RequestInterceptor implements Interceptor {
    private static final RequestInterceptor instance = new RequestInterceptor();

    public static Interceptor getInstance() {
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Logger.debug("网络请求 " + chain.request().url() + " ==> " + response.code());
        return response;
    }
}
