package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/** Stand-in for Glide's load target: receives the loaded resource or the failure. */
public interface Target<R> {
    void onResourceReady(R resource, Transition<? super R> transition);

    void onLoadFailed(Drawable errorDrawable);
}
