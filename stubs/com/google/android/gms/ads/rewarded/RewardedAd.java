/*
 * A load never fetches an ad and succeeds unless a test hook says otherwise, and a show skips the
 * SDK's shown and impression callbacks.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for the Mobile Ads SDK's rewarded ad (the ad servers are not reachable here): a load
 * answers later on the main looper with an ad; show() returns at once and later grants the reward,
 * then closes the ad. A test may make the next load or show fail with a given code.
 */
public class RewardedAd {
    private static Integer ms_nextLoadError = null;
    private static Integer ms_nextShowError = null;
    private FullScreenContentCallback m_callback;

    /** Test hook: the next load fails with this code; null lets it load. */
    public static void setNextLoadError(Integer code) {
        ms_nextLoadError = code;
    }

    /** Test hook: the next show fails with this code; null lets it show. */
    public static void setNextShowError(Integer code) {
        ms_nextShowError = code;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        // Each hook code is taken and cleared at call time, so it affects exactly one later load
        // or show, whichever ad that is.
        Integer error = ms_nextLoadError;
        ms_nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                callback.onAdFailedToLoad(new LoadAdError(error));
            } else {
                callback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        m_callback = callback;
    }

    /** The content callback is read when the ad closes, so one set after show() is told. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Integer error = ms_nextShowError;
        ms_nextShowError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                m_callback.onAdFailedToShowFullScreenContent(new AdError(error));
                return;
            }
            listener.onUserEarnedReward(new RewardItem() { });
            m_callback.onAdDismissedFullScreenContent();
        });
    }
}
