/*
 * No form ever appears and the listener always gets a null error; merely showing the form counts
 * as consent.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.preference.PreferenceManager;

/**
 * Stand-in for the User Messaging Platform (Google's consent forms are not reachable here): a form
 * "shown" marks consent as obtained and closes later on the main looper. No one answers the form,
 * so it stores the IAB TCF purpose-consent string only when a test has chosen one.
 */
public class UserMessagingPlatform {
    private static String ms_nextFormPurposeConsents = null;

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    /** Test hook: the next form shown stores this IABTCF_PurposeConsents value; null stores none. */
    public static void setNextFormPurposeConsents(String purposeConsents) {
        ms_nextFormPurposeConsents = purposeConsents;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getConsentInformation(activity).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                showForm(activity);
            }
            listener.onConsentFormDismissed(null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            showForm(activity);
            listener.onConsentFormDismissed(null);
        });
    }

    private static void showForm(Context context) {
        getConsentInformation(context).formShown();
        if (ms_nextFormPurposeConsents != null) {
            // Only this one IABTCF key is written, whereas a real consent form stores the whole
            // IABTCF set.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("IABTCF_PurposeConsents", ms_nextFormPurposeConsents).apply();
            ms_nextFormPurposeConsents = null;
        }
    }
}
