/*
 * Asks the Play in-app review manager for a review flow and keeps the resulting ReviewInfo in a
 * static field. The request completes asynchronously, so ms_reviewInfo stays null until the
 * listener runs, and it stays null if the request fails.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.util.Log;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Play Store features of the platform: prepares the in-app review at start-up.
 */
public class LxPlatformManager {
    private static final String TAG = "LxPlatformManager";

    /** Filled once the review flow has been prepared; needed to launch the review later. */
    private static ReviewInfo ms_reviewInfo = null;

    public static void initReviewPopup() {
        // Uses the main activity as the context, so LxDRestaurant.ms_LxDRestaurant must be set
        // before this is called.
        ReviewManagerFactory.create(LxDRestaurant.ms_LxDRestaurant).requestReviewFlow()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful())
                        ms_reviewInfo = task.getResult();
                    else
                        Log.w(TAG, "initReviewPopup: review flow not available", task.getException());
                });
    }
}
