package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

/** Stand-in for Glide's request options: the transformation a request applies to its bitmap. */
public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {

    private Transformation<Bitmap> transformation;

    public Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    void setTransformation(Transformation<Bitmap> transformation) {
        this.transformation = transformation;
    }
}
