package com.android.billingclient.api;

/**
 * Part of the Play billing stand-in (see BillingClient): told when the store connection is set up
 * or lost.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
