package com.android.billingclient.api;

import java.util.List;

/**
 * Part of the Play billing stand-in (see BillingClient): told the outcome of a billing flow.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
