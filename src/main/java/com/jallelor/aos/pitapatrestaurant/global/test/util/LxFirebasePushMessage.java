/*
 * Holds the Firebase Cloud Messaging registration token in a static field, which the service's
 * onNewToken callback or an explicit setToken request fills and getToken reads. Both static
 * methods check for an initialised Firebase app using LxDRestaurant.ms_LxDRestaurant, so that
 * object must exist before they are called.
 */
package com.jallelor.aos.pitapatrestaurant.global.test.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.jallelor.aos.pitapatrestaurant.global.test.LxDRestaurant;
import com.jallelor.aos.pitapatrestaurant.global.test.R;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

public class LxFirebasePushMessage extends FirebaseMessagingService {
    /**
     * Null until a token arrives; set to an empty string when a requested fetch fails.
     */
    public static String	m_strToken = null;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        m_strToken = token;
    }

    // 푸시 알림 토큰 반환
    public static String getToken() {
        // Returns an empty string, never null, when Firebase is not initialised or no token has
        // arrived yet.
        if(FirebaseApp.getApps(LxDRestaurant.ms_LxDRestaurant.getApplicationContext()).isEmpty() || m_strToken == null){
            return "";
        }
        return m_strToken;
    }

    // 푸시 알림 토큰 요청
    public static void setToken() {
        if(FirebaseApp.getApps(LxDRestaurant.ms_LxDRestaurant.getApplicationContext()).isEmpty() == false){
            // The fetch is asynchronous, so getToken can still return empty right after setToken
            // until this listener runs.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    m_strToken = "";
                    return;
                }
                m_strToken = task.getResult();
            });
        }
    }

    // Creates the channel that server pushes are shown in (Android O and later); recreating it
    // changes nothing.
    public static void craeatePushChannel(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context context = LxDRestaurant.ms_LxDRestaurant.getApplicationContext();
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(context.getString(R.string.push_channel_id),
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    // Native 로 토큰 값 넘기기
    public native static void nativeGetFirebasePushMessageToken(String strMsg);
}
