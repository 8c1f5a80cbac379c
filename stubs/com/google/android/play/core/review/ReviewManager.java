package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

/** Stand-in for Google Play's in-app review manager: asks for a review flow, then launches it. */
public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo info);
}
