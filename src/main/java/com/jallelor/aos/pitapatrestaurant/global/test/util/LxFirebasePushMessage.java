package com.jallelor.aos.pitapatrestaurant.global.test.util;

import com.jallelor.aos.pitapatrestaurant.global.test.LxDRestaurant;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

public class LxFirebasePushMessage extends FirebaseMessagingService {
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
            // The token arrives asynchronously, so getToken right after this can still return
            // empty. A failed request stores empty.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    m_strToken = "";
                    return;
                }
                m_strToken = task.getResult();
            });
        }
    }

    public static void craeatePushChannel(){
    }

    // Native 로 토큰 값 넘기기
    public native static void nativeGetFirebasePushMessageToken(String strMsg);
}
