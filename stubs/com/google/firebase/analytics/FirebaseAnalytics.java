package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (its servers can't be reached here): logs what it is given under
 * the tag "FirebaseAnalytics" while collection is enabled.
 */
public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    /**
     * Held in memory only, so each new process starts enabled, while Firebase Analytics keeps this
     * setting across app launches.
     */
    private boolean collectionEnabled = true;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.d(TAG, "setAnalyticsCollectionEnabled " + enabled);
    }

    public void setUserId(String id) {
        if (collectionEnabled)
            Log.d(TAG, "setUserId " + id);
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled)
            Log.d(TAG, "logEvent " + name + " " + params);
    }
}
