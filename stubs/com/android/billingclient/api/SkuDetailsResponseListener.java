package com.android.billingclient.api;

import java.util.List;

/**
 * Part of the Play billing stand-in (see BillingClient): told the products found for a query.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
