package com.android.billingclient.api;

/** Stand-in for the Play Billing Library's ProductDetailsResponseListener: the result of queryProductDetailsAsync. */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
