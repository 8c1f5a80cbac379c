package com.bumptech.glide;

import android.graphics.Bitmap;

import okhttp3.OkHttpClient;

/** Stand-in for Glide's request starter: it makes bitmap requests over the given OkHttp client. */
public final class RequestManager {

    private final OkHttpClient client;

    RequestManager(OkHttpClient client) {
        this.client = client;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(client);
    }
}
