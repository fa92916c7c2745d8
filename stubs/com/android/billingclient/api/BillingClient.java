package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play billing (not served on Maven Central): a plain store, shared by every
 * client of the process. It sells only the products that its caller puts on sale, owns only the
 * purchases that a test's own call adds, and answers every billing flow unpaid: the launch returns
 * OK, then the purchases listener is told USER_CANCELED with no purchases. Setup answers OK unless
 * a test's own call sets another code.
 */
public final class BillingClient {
    private static final Set<String> onSale = new LinkedHashSet<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static final Set<BillingClient> openClients = new LinkedHashSet<>();
    private static int setupResponseCode = BillingResponseCode.OK;

    private final PurchasesUpdatedListener purchasesListener;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /** Puts products on sale. */
    public static void putOnSale(String... skus) {
        for (String sku : skus) {
            onSale.add(sku);
        }
    }

    /** Makes the store own a purchase, under its token. */
    public static void addOwnedPurchase(Purchase purchase) {
        owned.put(purchase.getPurchaseToken(), purchase);
    }

    public static List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned.values());
    }

    /** The response code that the next setups answer. */
    public static void setSetupResponseCode(int code) {
        setupResponseCode = code;
    }

    /** How many clients are connected and not yet ended. */
    public static int openConnections() {
        return openClients.size();
    }

    /** Empties the store and makes setup answer OK again. */
    public static void reset() {
        onSale.clear();
        owned.clear();
        openClients.clear();
        setupResponseCode = BillingResponseCode.OK;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        int code = setupResponseCode;
        if (code == BillingResponseCode.OK) {
            openClients.add(this);
        }
        listener.onBillingSetupFinished(new BillingResult(code, ""));
    }

    public void endConnection() {
        openClients.remove(this);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (onSale.contains(sku)) {
                found.add(new SkuDetails(sku));
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!onSale.contains(params.skuDetails.getSku())) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "not on sale");
        }
        // The store's screen closes unpaid after the launch has returned.
        new Handler(Looper.getMainLooper()).post(() -> purchasesListener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean consumed = owned.remove(params.purchaseToken) != null;
        listener.onConsumeResponse(new BillingResult(consumed ? BillingResponseCode.OK
                : BillingResponseCode.ITEM_NOT_OWNED, ""), params.purchaseToken);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""),
                ownedPurchases());
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }
}
