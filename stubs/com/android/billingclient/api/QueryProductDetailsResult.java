package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing Library's QueryProductDetailsResult: the products found and the ids not found. */
public class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;
    private final List<String> unfetchedProductList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList, List<String> unfetchedProductList) {
        this.productDetailsList = productDetailsList;
        this.unfetchedProductList = unfetchedProductList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }

    public List<String> getUnfetchedProductList() {
        return unfetchedProductList;
    }
}
