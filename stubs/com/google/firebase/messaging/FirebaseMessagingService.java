/*
 * onBind gives no binder, and onNewToken only logs.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for Firebase Cloud Messaging's service base class (its servers can't be reached here):
 * subclasses are told of a new push token through onNewToken.
 */
public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
        Log.d("FirebaseMessaging", "onNewToken " + token);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
