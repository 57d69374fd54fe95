/*
 * Both calls only log the activity.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the ironSource mediation SDK (its servers are not reachable here): lifecycle calls are logged. */
public class IronSource {
    private static final String TAG = "IronSource";

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }
}
