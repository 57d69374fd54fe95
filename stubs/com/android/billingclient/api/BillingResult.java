package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's BillingResult: the response code of a store answer. */
public class BillingResult {
    private final int responseCode;

    /**
     * The real class also carries a debug message and is built with newBuilder.
     */
    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
