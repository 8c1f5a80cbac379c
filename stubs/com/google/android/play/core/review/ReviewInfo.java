package com.google.android.play.core.review;

/** Stand-in for Google Play's handle on one review flow, made for the app that asked for it. */
public final class ReviewInfo {

    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
