/*
 * Tests UnityPlayerActivityExpand as Unity drives it: launched from the manifest's launch intent,
 * it must keep exactly one billing connection through a restart and end it on destroy, report Pay
 * and quaryPurchase outcomes as CSharpListener messages, and log login, logout and startHome under
 * EABridge. BillingClient and UnityPlayer.sentMessages keep static state across tests, so
 * emptyStore runs before each one. Pay outcomes are read only after the main looper is idled,
 * because BillingClient posts the purchases callback there.
 */
package com.alsalin.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityExpandTest {

    @Before
    public void emptyStore() {
        // BillingClient's products on sale, owned purchases, open clients and setup code are
        // static, so without this a product or failing setup code from one test would leak into
        // the next.
        BillingClient.reset();
        UnityPlayer.sentMessages.clear();
    }

    /** Starts the activity as Android does, from the manifest's launch intent. */
    private static ActivityController<UnityPlayerActivityExpand> launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails if the manifest's launcher activity is ever changed away from this class.
        assertEquals(UnityPlayerActivityExpand.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so billing connects before launch returns.
        return Robolectric.buildActivity(UnityPlayerActivityExpand.class, intent).setup();
    }

    @Test
    public void launchConnectsBillingAndDestroyEndsIt() {
        ActivityController<UnityPlayerActivityExpand> controller = launch();
        // startConnection counts a client as open only when setup answers OK.
        assertEquals(1, BillingClient.openConnections());
        // openClients is a set of clients, so a second client made on restart would count 2, while
        // reconnecting the same client would still count 1.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, BillingClient.openConnections());
        controller.pause().stop().destroy();
        // endConnection removes the client from the open set.
        assertEquals(0, BillingClient.openConnections());
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }

    /** Calls Pay as Unity does and returns what reached Unity once the store has answered. */
    private static List<String> pay(UnityPlayerActivityExpand activity, String goodsID) {
        UnityPlayer.sentMessages.clear();
        activity.Pay(goodsID);
        // Runs the USER_CANCELED callback that launchBillingFlow posted to the main looper. The
        // shared list itself is returned, so each result must be asserted before the next pay call
        // clears it.
        shadowOf(Looper.getMainLooper()).idle();
        return UnityPlayer.sentMessages;
    }

    @Test
    public void payLaunchesTheFlowForAProductOnSale() {
        BillingClient.putOnSale("gem_pack");
        UnityPlayerActivityExpand activity = launch().get();
        assertEquals(Arrays.asList("CSharpListener PayCallback 1"), pay(activity, "gem_pack"));
        // no_such_item is not on sale, so querySkuDetailsAsync answers OK with an empty list, and
        // the activity must send code 9.
        assertEquals(Arrays.asList("CSharpListener PayCallback 9"), pay(activity, "no_such_item"));
    }

    @Test
    public void failedSetupIsSentAndPayWhileNotReadyOnlyReconnects() {
        BillingClient.putOnSale("gem_pack");
        // Setup answers 3, and the client is not added to the open set.
        BillingClient.setSetupResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        UnityPlayerActivityExpand activity = launch().get();
        assertEquals(Arrays.asList("CSharpListener PayCallback 3"), UnityPlayer.sentMessages);
        BillingClient.setSetupResponseCode(BillingClient.BillingResponseCode.OK);
        // The first Pay after a failed setup must send nothing. Only the second, after that
        // reconnect has answered OK, reaches the billing flow.
        assertEquals(Collections.emptyList(), pay(activity, "gem_pack"));
        assertEquals(Arrays.asList("CSharpListener PayCallback 1"), pay(activity, "gem_pack"));
    }

    private static Purchase purchase(String token, int state, boolean acknowledged) throws Exception {
        // Builds the JSON that Purchase parses. The token is also the key in addOwnedPurchase, so
        // each purchase needs its own token or it replaces the earlier one. Every purchase gets
        // the same signature, which the test name holds fails the check.
        return new Purchase("{\"orderId\":\"GPA." + token + "\",\"purchaseToken\":\"" + token
                + "\",\"purchaseState\":" + state + ",\"acknowledged\":" + acknowledged + "}", "c2lnbg==");
    }

    @Test
    public void quaryPurchaseReportsAPurchaseThatFailsTheSignatureCheckAndKeepsIt() throws Exception {
        UnityPlayerActivityExpand activity = launch().get();
        activity.quaryPurchase();
        // With no owned purchases, nothing is sent.
        assertTrue(UnityPlayer.sentMessages.isEmpty());

        BillingClient.addOwnedPurchase(purchase("pending", Purchase.PurchaseState.PENDING, false));
        BillingClient.addOwnedPurchase(purchase("acknowledged", Purchase.PurchaseState.PURCHASED, true));
        BillingClient.addOwnedPurchase(purchase("forged", Purchase.PurchaseState.PURCHASED, false));
        activity.quaryPurchase();
        assertEquals(Arrays.asList("CSharpListener PayCallback 6"), UnityPlayer.sentMessages);
        // consumeAsync removes a purchase from owned by its token, so a size of 3 shows none was
        // consumed.
        assertEquals(3, BillingClient.ownedPurchases().size());
    }

    @Test
    public void loginLogoutAndStartHomeReachTheBridge() {
        UnityPlayerActivityExpand activity = launch().get();
        activity.login("alice");
        activity.logout("alice");
        activity.startHome();
        StringBuilder logged = new StringBuilder();
        // The messages are compared joined in order, so their exact text and order are pinned.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EABridge")) {
            logged.append(item.msg).append('\n');
        }
        assertEquals("################ login alice\n################ logout alice\n"
                + "################ startHome.\n", logged.toString());
    }
}
