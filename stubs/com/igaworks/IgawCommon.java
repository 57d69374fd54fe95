/*
 * Each call only logs and keeps no session or user state.
 */
package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for IGAWorks' IgawCommon (its servers can't be reached here): sessions and the user id
 * are logged under the tag "IgawCommon".
 */
public class IgawCommon {
    private static final String TAG = "IgawCommon";

    public static void startSession(Activity activity) {
        Log.d(TAG, "startSession " + activity.getLocalClassName());
    }

    public static void endSession() {
        Log.d(TAG, "endSession");
    }

    public static void setUserId(Context context, String userId) {
        Log.d(TAG, "setUserId " + userId);
    }
}
