/*
 * Takes just a code, whereas the SDK's LoadAdError also carries response info.
 */
package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads SDK's load error: an AdError given to onAdFailedToLoad. */
public class LoadAdError extends AdError {
    public LoadAdError(int code) {
        super(code);
    }
}
