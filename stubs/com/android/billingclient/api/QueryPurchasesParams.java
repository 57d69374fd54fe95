package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's QueryPurchasesParams (the stand-in store holds only in-app purchases). */
public class QueryPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The type is ignored here; the real params keep it to pick in-app or subscription
         * purchases.
         */
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
