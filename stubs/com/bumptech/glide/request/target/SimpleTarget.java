package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

/** Stand-in for Glide's simple target, which takes the resource at its own size. */
public abstract class SimpleTarget<Z> implements Target<Z> {

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
