package com.ny.data;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor of the data hub client; passes each call on as it is (HttpRequester logs its URL
 * and status code).
 */
public final class RequestInterceptor implements Interceptor {
    private static final RequestInterceptor instance = new RequestInterceptor();

    public static Interceptor getInstance() {
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
