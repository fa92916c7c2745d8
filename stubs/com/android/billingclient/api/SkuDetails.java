package com.android.billingclient.api;

/**
 * Part of the Play billing stand-in (see BillingClient): one product the store sells.
 */
public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + sku;
    }
}
