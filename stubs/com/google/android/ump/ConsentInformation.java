/*
 * The region comes from the first locale's country rather than the device's location, and the
 * request parameters, underage tag included, never change the outcome.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in for the User Messaging Platform's consent information (Google's consent servers are not
 * reachable here): an update decides the status from the device's country. In the EEA consent is
 * REQUIRED until a consent form has been shown, then OBTAINED; elsewhere it is NOT_REQUIRED. The
 * status and whether a form was shown are kept in the app's private preferences.
 */
public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /** The EU states plus Iceland, Liechtenstein and Norway. */
    private static final Set<String> EEA = Set.of("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI",
            "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI",
            "ES", "SE", "IS", "LI", "NO");

    private final SharedPreferences m_prefs;

    ConsentInformation(Context context) {
        m_prefs = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public int getConsentStatus() {
        return m_prefs.getInt("status", ConsentStatus.UNKNOWN);
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        String country = activity.getResources().getConfiguration().getLocales().get(0).getCountry();
        // The failure listener is never called, since nothing here can fail.
        new Handler(Looper.getMainLooper()).post(() -> {
            int status = !EEA.contains(country) ? ConsentStatus.NOT_REQUIRED
                    : m_prefs.getBoolean("form_shown", false) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
            m_prefs.edit().putInt("status", status).apply();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    void formShown() {
        m_prefs.edit().putBoolean("form_shown", true).putInt("status", ConsentStatus.OBTAINED).apply();
    }
}
