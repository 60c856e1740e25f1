/*
 * Stand-in for Play Billing's product details (see BillingClient): the id, type and name.
 */
package com.android.billingclient.api;

public class ProductDetails {
    private final String mProductId;
    private final String mProductType;

    ProductDetails(String productId, String productType) {
        mProductId = productId;
        mProductType = productType;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mProductType;
    }

    public String getName() {
        return mProductId;
    }
}
