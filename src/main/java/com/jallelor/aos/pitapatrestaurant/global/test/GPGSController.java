/*
 * Keeps one static Play Games sign-in account shared by the whole process. It is null until
 * onAccountAvailable runs, and null again after initialize or clearAccount.
 */
package com.jallelor.aos.pitapatrestaurant.global.test;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Holds the Play Games account of the signed-in player. initialize starts each activity with none;
 * LxGoogleManager hands over the account once connected and clears it on logout.
 */
class GPGSController {
    private static GoogleSignInAccount ms_account;

    public static void initialize(Activity activity) {
        Log.d(LxDRestaurant.TAG, "GPGSController initialize");
        // Resetting here means an account from an earlier activity never carries over into a new
        // one.
        ms_account = null;
    }

    public static void onAccountAvailable(Activity activity, GoogleSignInAccount account) {
        Log.d(LxDRestaurant.TAG, "GPGSController onAccountAvailable : " + account.getId());
        ms_account = account;
    }

    public static void clearAccount() {
        ms_account = null;
    }
}
