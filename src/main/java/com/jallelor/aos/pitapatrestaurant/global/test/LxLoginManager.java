/*
 * Routes login and logout requests by provider code to the Google or Facebook manager, and ignores
 * any other code without a callback. The two native methods let Java code report a login result
 * back to native code.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.util.Log;

class LxLoginManager {
    public static final int AUTH_PROVIDER_GOOGLE = 2;
    public static final int AUTH_PROVIDER_FACEBOOK = 4;
    /**
     * Error type codes passed with nativeOnLoginFail, telling a failure apart from a cancellation.
     */
    public static final int ERROR_TYPE_ERROR = 0;
    public static final int ERROR_TYPE_CANCELED = 1;

    public static void onLogin(int authProvider) {
        switch (authProvider) {
            case AUTH_PROVIDER_GOOGLE -> {
                Log.d("LxDRestaurant", "LxLoginManager onGoogleLogin");
                LxGoogleManager.onGoogleLogin();
            }
            case AUTH_PROVIDER_FACEBOOK -> {
                Log.d("LxDRestaurant", "LxLoginManager onFacebookLogin");
                LxFacebookManager.facebookLogin();
            }
        }
    }

    public static void onLogout(int authProvider) {
        switch (authProvider) {
            case AUTH_PROVIDER_GOOGLE -> {
                Log.d("LxDRestaurant", "LxLoginManager onGoogleLogout");
                LxGoogleManager.onGoogleLogout();
            }
            case AUTH_PROVIDER_FACEBOOK -> {
                Log.d("LxDRestaurant", "LxLoginManager onFacebookLogout");
                LxFacebookManager.facebookLogout();
            }
        }
    }

    public static native void nativeOnLoginSuccess(int authProvider, String userId, String token);
    public static native void nativeOnLoginFail(int authProvider, int errorType, int errorCode);

}
