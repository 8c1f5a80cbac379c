/*
 * Lazily creates one shared OkHttp client for SDK requests, with 10-second timeouts, raised
 * dispatcher limits, a connection pool, and a custom DNS resolver that is warmed for the API hosts
 * before the client is built. It also holds a main-thread Handler and a session listener for other
 * classes to read.
 */
package com.ny.data;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class HttpClientHolder {
    public static HttpClientHolder instance;

    public final OkHttpClient httpClient;
    public SessionListener sessionListener;
    public final Handler mainHandler;

    public HttpClientHolder() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        Dispatcher dispatcher = new Dispatcher();
        // Allows up to 128 concurrent calls in total and 64 per host; the pool keeps at most 20
        // idle connections for 5 minutes.
        dispatcher.setMaxRequests(128);
        dispatcher.setMaxRequestsPerHost(64);
        ConnectionPool connectionPool = new ConnectionPool(20, 5, TimeUnit.MINUTES);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .connectionPool(connectionPool)
            .dispatcher(dispatcher)
            .addInterceptor(RequestInterceptor.getInstance());
        DnsResolver dnsResolver = new DnsResolver();
        builder.dns(dnsResolver);
        ArrayList hosts = new ArrayList();
        // When the ny.server system property is set, both prefetch entries use that URL's host;
        // HttpUrl.get throws IllegalArgumentException if the property is not a valid http or https
        // URL.
        String nyServer = System.getProperty("ny.server");
        hosts.add(nyServer == null ? "api-cdn.datahub.example" : HttpUrl.get(nyServer).host());
        hosts.add(nyServer == null ? "api.datahub.example" : HttpUrl.get(nyServer).host());
        dnsResolver.prefetch(hosts);
        this.httpClient = builder.build();
    }

    /**
     * Double-checked locking: only the first caller that finds no instance builds the client.
     */
    public static HttpClientHolder getInstance() {
        if (instance == null) {
            synchronized (HttpClientHolder.class) {
                if (instance == null) {
                    instance = new HttpClientHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Returns whatever listener was assigned to the public field, which may be null.
     */
    public final SessionListener getSessionListener() {
        return this.sessionListener;
    }

    public final OkHttpClient getHttpClient() {
        return this.httpClient;
    }

    public final Handler getMainHandler() {
        return this.mainHandler;
    }
}
