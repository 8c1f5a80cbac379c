package com.bumptech.glide.load;

/** Stand-in for Glide's image transformation: turns a resource into one of the given size. */
public interface Transformation<T> {
    T transform(T resource, int outWidth, int outHeight);
}
