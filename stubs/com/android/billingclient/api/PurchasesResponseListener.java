package com.android.billingclient.api;

import java.util.List;

/**
 * Part of the Play billing stand-in (see BillingClient): told the owned purchases.
 */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
