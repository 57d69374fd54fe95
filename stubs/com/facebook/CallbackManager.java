package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook SDK's CallbackManager: turns the Facebook login screen's result into
 * the login callback's onSuccess, with a new current token, or onCancel when it carries no user.
 * Results of other request codes are not its own.
 */
public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginManager.registerCallback. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * Returns nothing and never calls onError, unlike the real method, which returns whether it
     * handled the result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FacebookLoginActivity.REQUEST_CODE) {
            return;
        }
        String userId = data == null ? null : data.getStringExtra(FacebookLoginActivity.EXTRA_USER_ID);
        if (resultCode != Activity.RESULT_OK || userId == null) {
            loginCallback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(data.getStringExtra(FacebookLoginActivity.EXTRA_TOKEN), userId);
        AccessToken.setCurrentAccessToken(token);
        loginCallback.onSuccess(new LoginResult(token));
    }
}
