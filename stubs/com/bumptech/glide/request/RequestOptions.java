package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

/** Stand-in for Glide's request options factory. */
public class RequestOptions extends BaseRequestOptions<RequestOptions> {

    /**
     * This stub only records the bitmap transformation, while Glide also applies it to drawables
     * and GIFs.
     */
    public static RequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
        RequestOptions options = new RequestOptions();
        options.setTransformation(transformation);
        return options;
    }
}
