package com.android.billingclient.api;

/**
 * Part of the Play billing stand-in (see BillingClient): told the outcome of a consume.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
