package com.google.android.gms.ads.initialization;

/** Stand-in for the Mobile Ads SDK's initialisation listener. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
