/*
 * Nothing is contacted: the one status is always READY, with a latency of the milliseconds from
 * the call until the posted task runs, and no other adapters or failures ever appear.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Google Mobile Ads SDK entry point (the ad servers are not reachable here):
 * initialisation completes later on the main looper with the status of the app's one adapter.
 */
public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        long start = SystemClock.elapsedRealtime();
        new Handler(Looper.getMainLooper()).post(() -> {
            AdapterStatus admob = new AdapterStatus(AdapterStatus.State.READY, "Ready",
                    (int) (SystemClock.elapsedRealtime() - start));
            Map<String, AdapterStatus> map = Collections.singletonMap(AdMobAdapter.class.getName(), admob);
            listener.onInitializationComplete(() -> map);
        });
    }
}
