/*
 * Every call only logs its arguments and changes no state, so push settings take no effect and no
 * notification is ever shown.
 */
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for IGAWorks' LiveOps push service (its servers can't be reached here): push settings
 * are logged under the tag "IgawLiveOps".
 */
public class IgawLiveOps {
    private static final String TAG = "IgawLiveOps";

    public static void initialize(Context context) {
        Log.d(TAG, "initialize " + context.getPackageName());
    }

    public static void resume(Activity activity) {
        Log.d(TAG, "resume " + activity.getLocalClassName());
    }

    public static void enableService(Context context, boolean enable) {
        Log.d(TAG, "enableService " + enable);
    }

    public static void setStackingNotificationOption(Context context, boolean useStacking, boolean useTitleForStacking,
                                                     String contentTitle, String contentText,
                                                     String bigContentTitle, String bigContentSummaryText) {
        Log.d(TAG, "setStackingNotificationOption " + useStacking + " " + useTitleForStacking + " '" + contentTitle
                + "' '" + contentText + "' '" + bigContentTitle + "' '" + bigContentSummaryText + "'");
    }

    public static void setNotificationIconStyle(Context context, String smallIcon, String largeIcon, int color) {
        Log.d(TAG, "setNotificationIconStyle " + smallIcon + " " + largeIcon + " " + color);
    }
}
