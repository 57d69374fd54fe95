/*
 * Only the dismiss and show-failure callbacks exist here; the SDK's class also has shown,
 * impression and click callbacks.
 */
package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's full-screen ad callback: told when the ad closes or cannot show. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() { }

    public void onAdFailedToShowFullScreenContent(AdError adError) { }
}
