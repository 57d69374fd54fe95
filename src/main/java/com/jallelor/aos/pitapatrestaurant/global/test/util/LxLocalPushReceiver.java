/*
 * Receives the alarm broadcasts scheduled by LxLocalPushMessage and, only while
 * LxLifecycleObserver reports the app is not in the foreground, posts a notification with the
 * broadcast's message that opens LxDRestaurant when tapped. On Android O and later, the channel is
 * created just before posting.
 */
package com.jallelor.aos.pitapatrestaurant.global.test.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jallelor.aos.pitapatrestaurant.global.test.LxDRestaurant;
import com.jallelor.aos.pitapatrestaurant.global.test.R;

public class LxLocalPushReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent) {
        // In the foreground the broadcast is dropped, not deferred, so that notification never
        // appears.
        if( LxLifecycleObserver.isForeground == false ) {
            String message = intent.getStringExtra("msg");

            Intent notificationIntent = new Intent(context, LxDRestaurant.class);

            // CLEAR_TOP together with SINGLE_TOP brings an existing LxDRestaurant forward instead
            // of stacking a new instance.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Because of the fixed request code and FLAG_UPDATE_CURRENT, every notification shares
            // one PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 10000, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getResources().getString(R.string.local_push_channel_id));
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            builder.setContentText(message);
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);
            builder.setTicker(message);
            builder.setSmallIcon(R.drawable.small_icon);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setContentIntent(contentIntent);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(new NotificationChannel(context.getResources().getString(R.string.local_push_channel_id), context.getResources().getString(R.string.game_push_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            // With the fixed id 10000, each new local notification replaces the one still shown
            // rather than adding another.
            nm.notify(10000, builder.build());
        }
    }
}
