package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's PendingPurchasesParams (the stand-in store makes no pending purchases). */
public class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
