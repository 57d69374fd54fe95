/*
 * Opens a URL with an ACTION_VIEW intent and lets Android pick the app that handles it. When no
 * app can take it, the failure is logged as a warning and otherwise ignored.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/** Hands links from the game to other apps. */
public class LxGateUtils {
    private static final String TAG = "LxGateUtils";

    public static class AppUtil {
        /** Opens url with the app that handles it (a browser for web links); no app, no action. */
        public static void launchApp(Activity activity, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // startActivity throws ActivityNotFoundException when no installed app accepts the
            // intent; catching it keeps the game running.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "No app opens " + url, e);
            }
        }
    }
}
