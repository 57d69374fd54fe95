/*
 * Connects Facebook login and app-event logging to the native game. A login flow ends either in
 * facebookRequestME, which fetches the user id and passes it with the token to
 * nativeOnLoginSuccess on the GL thread, or in onFacebookLoginFail. facebookLogin opens the login
 * UI only when there is no valid token; with a valid token, the state check itself starts the id
 * request. Login results reach the SDK only if the activity forwards them through
 * onFacebookActivityResult.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrapper for Facebook login and app event logging. initFacebook must run before any other
 * method here, because it creates logger and callbackManager.
 */
public class LxFacebookManager {

    /**
     * Created in initFacebook and given to LoginManager, so it must exist before
     * onFacebookActivityResult forwards anything.
     */
    private static CallbackManager callbackManager;
    private static int m_nErrorType;
    private static int m_nErrorCode;

    public static void initFacebook() {
        Log.d(LxDRestaurant.TAG, "registerFacebookCallback");
        // Sets the app id from resources and initializes the SDK only when it has not been
        // initialized yet.
        if (!FacebookSdk.isInitialized()) {
            Log.w(LxDRestaurant.TAG, "Facebook SDK not initialized. Initializing manually...");
            FacebookSdk.setApplicationId(LxDRestaurant.ms_LxDRestaurant.getString(R.string.facebook_app_id));
            FacebookSdk.sdkInitialize(LxDRestaurant.ms_LxDRestaurant.getApplicationContext());
        }
        AppEventsLogger.activateApp(LxDRestaurant.ms_LxDRestaurant.getApplication());
        logger = AppEventsLogger.newLogger(LxDRestaurant.ms_LxDRestaurant.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(LxDRestaurant.TAG, "facebook LoginResult onSuccess");
                facebookRequestME(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.d(LxDRestaurant.TAG, "facebook LoginResult onCancel");
                // A user cancel and an SDK error both report code 0; only the error type tells
                // them apart.
                onFacebookLoginFail(LxLoginManager.ERROR_TYPE_CANCELED, 0);
            }
            @Override
            public void onError(FacebookException error) {
                Log.d(LxDRestaurant.TAG, "facebook LoginResult onError");
                onFacebookLoginFail(LxLoginManager.ERROR_TYPE_ERROR, 0);
            }
        });
    }

    public static void facebookLogin() {
        Log.d(LxDRestaurant.TAG, "facebookLogin");
        // When a valid token exists, this call already starts the /me request, so success is
        // reported without showing the login UI.
        boolean isLogin = getFacebookLoginState();
        if(isLogin == false) {
            LoginManager.getInstance().logInWithReadPermissions(LxDRestaurant.ms_LxDRestaurant, Collections.singletonList("public_profile"));
        }
    }

    public static void facebookLogout() {
        Log.d(LxDRestaurant.TAG, "facebookLogout");
        LoginManager.getInstance().logOut();
    }


    /**
     * Asks the Graph API for the user's id with this token; success is passed to native code with
     * the id and token, and a missing object or id key is reported as a login failure.
     */
    private static void facebookRequestME(final AccessToken token) {
        Log.d(LxDRestaurant.TAG, "facebookRequestME");
        GraphRequest request = GraphRequest.newMeRequest(token,
            new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    if(object != null)
                    {
                        Log.d(LxDRestaurant.TAG, "facebookRequestME result : " + object.toString());
                        // Moves the native success call onto the GL thread.
                        LxDRestaurant.m_glSurfaceView.queueEvent(() -> {
                            try {
                                Log.d(LxDRestaurant.TAG, "facebook logged in as id : " + object.getString("id"));
                                LxLoginManager.nativeOnLoginSuccess(LxLoginManager.AUTH_PROVIDER_FACEBOOK, object.getString("id"), token.getToken());

                            } catch (JSONException e) {
                                Log.d(LxDRestaurant.TAG, "facebook no key provided");
                                onFacebookLoginFail(LxLoginManager.ERROR_TYPE_ERROR, 0);
                            }
                        });
                    }
                    else
                        onFacebookLoginFail(LxLoginManager.ERROR_TYPE_ERROR, 0);
                }
            });
        Bundle bundle = new Bundle();
        // Only the id field is requested, which is the only key read in the callback.
        bundle.putString("fields", "id");
        request.setParameters(bundle);
        request.executeAsync();
    }
    /**
     * Returns false for a missing or expired token. With a valid token it returns true and, as a
     * side effect, starts an async /me request.
     */
    public static boolean getFacebookLoginState() {
        Log.d(LxDRestaurant.TAG, "getFacebookLoginState_AOS");
        boolean isLogin = false;
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()){
            isLogin = false;
        }
        else
        {
            isLogin = true;
            facebookRequestME(accessToken);
        }
        return isLogin;
    }

    public static void onFacebookActivityResult(int requestCode, int resultCode, Intent data){
        Log.d(LxDRestaurant.TAG, "onFacebookActivityResult");
        // Needs initFacebook to have run, or callbackManager is still null.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private static final boolean ENABLE_EVENT_LOGGING = true;
    /**
     * Stays null until initFacebook, so the log methods below need that call first.
     */
    private static AppEventsLogger logger = null;
    public static void logEventRegistrationForApp(String registrationMethod) {
        if(!ENABLE_EVENT_LOGGING) return;
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, registrationMethod);
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, parameters);
    }

    public static void logEvent(String event) {
        if(!ENABLE_EVENT_LOGGING) return;
        logger.logEvent(event);
        Log.d(LxDRestaurant.TAG, "logger.logEvent(" + event + ")");
    }

    /**
     * moneyType must be an ISO 4217 code such as "USD", because Currency.getInstance throws
     * IllegalArgumentException for unknown codes; BigDecimal.valueOf turns 1.99 into exactly 1.99.
     */
    public static void logEventPurchase(String moneyType,double money) {
        if(!ENABLE_EVENT_LOGGING) return;
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, moneyType);
        logger.logPurchase(BigDecimal.valueOf(money), Currency.getInstance(moneyType), parameters);
        Log.d(LxDRestaurant.TAG,"appEventsLogger.logEventPurchase => MoneyType :" + moneyType + ", Price : " + money);
    }

    /**
     * The type and code are kept in static fields, and the queued native call gets this call's own
     * type and code. The session is always logged out afterwards.
     */
    public static void onFacebookLoginFail(int nType, int nCode)
    {
        m_nErrorType = nType;
        m_nErrorCode = nCode;
        // The native failure call is queued on the GL thread, while the logout runs at once on the
        // calling thread.
        LxDRestaurant.m_glSurfaceView.queueEvent(() -> LxLoginManager.nativeOnLoginFail(LxLoginManager.AUTH_PROVIDER_FACEBOOK, nType, nCode));
        facebookLogout();
    }
}
