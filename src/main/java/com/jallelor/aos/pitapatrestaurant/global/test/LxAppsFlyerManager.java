/*
 * Reports app launch, login, registration and purchase events to AppsFlyer. init must run first:
 * it starts the SDK with the dev key and stores the context that each later logEvent call uses.
 * The result of each send is only logged, never returned.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Map;

public class LxAppsFlyerManager {

    static String KEY = "YOUR_APPSFLYER_DEV_KEY";   //app secret key

    /**
     * Set by init; sendEvent and sendPurchaseEvent pass it to logEvent, so calling them before
     * init passes null.
     */
    static Context m_context;

    public static void init(Context context) {
        m_context = context;
        AppsFlyerLib.getInstance().init(KEY, null, context);
        AppsFlyerLib.getInstance().start(context, KEY, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d("LxAppsFlyerManager", "Launch sent successfully, got 200 response code from server");
            }

            @Override
            public void onError(int i, String s) {
                Log.d("LxAppsFlyerManager", "Launch failed to be sent:\n" +
                        "Error code: " + i + "\n"
                        + "Error description: " + s);

            }
        });
    }



    public static void sendEvent(String event) {
        Log.d("LxAppsFlyerManager", "sendEvent : " + event);

        // Sends the event with an empty value map.
        AppsFlyerLib.getInstance().logEvent(m_context, event, new HashMap<String, Object>(), new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d("LxAppsFlyerManager", "Event sent successfully");
            }

            @Override
            public void onError(int i, String s) {
                Log.d("LxAppsFlyerManager", "Event failed to be sent:\n" +
                        "Error code: " + i + "\n"
                        + "Error description: " + s);

            }
        });
    }

    /**
     * @param price  결제 금액 ( 1000 )
     * @param itemId 아이템 아이디 ( item_id )
     */
    public static void sendPurchaseEvent(String price, String itemId) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_content_id", itemId);              // Product ID
        // Revenue is always reported in KRW.
        eventValues.put("af_currency", "KRW");               // Currency code
        // price must be a numeric string; "1000" becomes 1000.0, while a non-numeric value throws
        // NumberFormatException before anything is sent.
        eventValues.put("af_revenue", Double.parseDouble(price));   // Product price
        AppsFlyerLib.getInstance().logEvent(m_context, "af_purchase", eventValues,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Log.d("LxAppsFlyerManager", "PurchaseEvent sent successfull");
                    }

                    @Override
                    public void onError(int i, String s) {
                        Log.d("LxAppsFlyerManager", "PurchaseEvent failed to be sent:\n" +
                                "Error code: " + i + "\n"
                                + "Error description: " + s);
                    }
                });
    }

    /**
     *
     * @param userId 사용자 아이디 ( member0001 )
     * @param isFirstLogin 처음 로그인 이라면 true
     */
    public static void login(String userId, boolean isFirstLogin) {
        // The customer id is set before the event so the login or registration event is tied to
        // this user.
        AppsFlyerLib.getInstance().setCustomerUserId(userId);
        // A first login is logged as registration and any later one as login.
        String eventName = (isFirstLogin) ? "af_complete_registration" : "af_login";
        sendEvent(eventName);
    }
}
