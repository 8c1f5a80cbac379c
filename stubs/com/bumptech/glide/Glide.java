package com.bumptech.glide;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the Glide image loader, whose AAR cannot be put on a class path here. It hands the
 * download on to OkHttp and the decoding on to BitmapFactory.
 */
public final class Glide {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(CLIENT);
    }
}
