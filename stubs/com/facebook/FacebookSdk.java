package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK's FacebookSdk: initialised when sdkInitialize is called, with the app id set before. */
public final class FacebookSdk {
    static String applicationId;
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    /**
     * Ignores the context, from which the real SDK reads the app id and settings.
     */
    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}
