package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

/**
 * Stand-in for AppsFlyer's AppsFlyerLib (its servers can't be reached here): the launch and each
 * event, with its values and the customer user id, are logged under the tag "AppsFlyer", and the
 * listener is answered on the main looper.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;
    private String customerUserId;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null)
            instance = new AppsFlyerLib();
        return instance;
    }

    /** The game passes no conversion listener. */
    public AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        Log.d(TAG, "init " + devKey);
        return this;
    }

    public void start(Context context, String devKey, AppsFlyerRequestListener listener) {
        Log.d(TAG, "start " + devKey + " " + context.getPackageName());
        // Always answers onSuccess and sends nothing; the real start reports onError when the
        // launch request fails, and logEvent below does the same.
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
        Log.d(TAG, "setCustomerUserId " + id);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        Log.d(TAG, "logEvent " + eventName + " " + eventValues + " customerUserId=" + customerUserId);
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }
}
