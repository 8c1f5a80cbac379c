package com.bumptech.glide.request.transition;

/** Stand-in for Glide's transition to a loaded resource; nothing is animated here. */
public interface Transition<R> {
}
