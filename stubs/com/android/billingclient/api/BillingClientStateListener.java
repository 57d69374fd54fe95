package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's BillingClientStateListener: told when startConnection finishes. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
