package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Play's in-app review. There is no Play Store here: a review flow is made for
 * the app that asks, and launching it from one of that app's activities completes successfully.
 */
public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        String packageName = context.getPackageName();
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forResult(new ReviewInfo(packageName));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                if (info == null || !info.packageName.equals(activity.getPackageName())) {
                    return Tasks.forException(new IllegalArgumentException("review flow of another app"));
                }
                return Tasks.forResult(null);
            }
        };
    }
}
