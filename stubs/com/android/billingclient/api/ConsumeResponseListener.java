package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's ConsumeResponseListener: the result of consumeAsync. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
