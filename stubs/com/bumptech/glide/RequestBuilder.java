package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Glide's request builder. {@link #into} downloads the image with OkHttp, decodes it
 * with BitmapFactory at its own size, applies the requested transformation, and hands the Bitmap
 * (or the failure) to the target on the main thread.
 */
public final class RequestBuilder<T> {

    private final OkHttpClient client;
    private String url;
    private Transformation<Bitmap> transformation;

    RequestBuilder(OkHttpClient client) {
        this.client = client;
    }

    public RequestBuilder<T> load(String url) {
        this.url = url;
        return this;
    }

    /**
     * Only the options' transformation is kept, and it replaces any earlier one; Glide's apply
     * merges every option it is given.
     */
    public RequestBuilder<T> apply(BaseRequestOptions<?> options) {
        transformation = options.getTransformation();
        return this;
    }

    @SuppressWarnings("unchecked")
    public <Y extends Target<T>> Y into(Y target) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            main.post(() -> target.onLoadFailed(null));
            return target;
        }
        // There is no memory or disk cache here, so each call downloads the image again; Glide
        // caches by default.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> target.onLoadFailed(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Bitmap bitmap = null;
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        byte[] bytes = r.body().bytes();
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                }
                if (bitmap != null && transformation != null) {
                    bitmap = transformation.transform(bitmap, bitmap.getWidth(), bitmap.getHeight());
                }
                Bitmap result = bitmap;
                main.post(() -> {
                    if (result == null) {
                        target.onLoadFailed(null);
                    } else {
                        target.onResourceReady((T) result, null);
                    }
                });
            }
        });
        return target;
    }
}
