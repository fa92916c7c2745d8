package com.alsalin.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.alsalin.androidsdk.UnityPlayerActivityExpand;
import com.alsalin.utils.Tools;
import com.android.billingclient.api.BillingClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Random;

/**
 * The start: does Unity's part under Robolectric, which is Android here. It launches the activity
 * from the manifest's launch intent, puts the products of -Dstore=ID,... on sale in the billing
 * stand-in, calls Pay for each id of -Dpay=ID,... and then quaryPurchase, calls the device methods,
 * and prints each result, each intent started and each message that reached CSharpListener.
 * Not part of the default test run:
 * mvn -B test -Dtest=UnityExample -Dstore=gem_pack -Dpay=gem_pack,no_such_item
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() {
        // The device: its data partition has this machine's free space, it has an Android id and
        // external storage, and the app has not been given all-files access yet.
        File disk = new File("/");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() >> 12),
                (int) (disk.getFreeSpace() >> 12), (int) (disk.getUsableSpace() >> 12));
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(new Random().nextLong()));
        ShadowEnvironment.addExternalDir("sdcard");
        context.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName(), AppOpsManager.MODE_DEFAULT);
        BillingClient.putOnSale(ids("store"));

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        System.out.println("launch intent: " + launch);
        ActivityController<UnityPlayerActivityExpand> controller =
                Robolectric.buildActivity(UnityPlayerActivityExpand.class, launch).setup();
        UnityPlayerActivityExpand activity = controller.get();
        received("onCreate");

        for (String id : ids("pay")) {
            activity.Pay(id);
            shadowOf(Looper.getMainLooper()).idle();
            received("Pay(" + id + ")");
        }
        activity.quaryPurchase();
        received("quaryPurchase()");

        print("getAvailableInternalStorageSize", activity.getAvailableInternalStorageSize());
        print("Tools.getAvailableInternalStorageSize", Tools.getAvailableInternalStorageSize(activity));
        print("getCurrentLanguage", activity.getCurrentLanguage());
        print("Tools.getCurrentLanguage", Tools.getCurrentLanguage(activity));
        print("getCurrentLanguageUseResources", activity.getCurrentLanguageUseResources());
        print("Tools.getCurrentLanguageUseResources", Tools.getCurrentLanguageUseResources(activity));
        print("getAndroidVersion", activity.getAndroidVersion());
        print("Tools.getAndroidVersion", Tools.getAndroidVersion(activity));
        print("Tools.getAndroidId", Tools.getAndroidId(activity));
        print("Tools.getGaid", Tools.getGaid(activity));
        print("Tools.hasNotchInScreen", Tools.hasNotchInScreen(activity));
        print("Tools.hasStoragePermission", Tools.hasStoragePermission(activity));
        Tools.getStoragePermission(activity);
        started("Tools.getStoragePermission");
        activity.gotoSettings();
        started("gotoSettings");
        Tools.gotoSettings(activity);
        started("Tools.gotoSettings");
        activity.login("player");
        activity.logout("player");
        activity.startHome();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EABridge")) {
            print("EABridge logged", item.msg);
        }

        controller.pause().stop().destroy();
        received("onDestroy");
        System.out.println("billing connections open: " + BillingClient.openConnections());
    }

    private static String[] ids(String property) {
        String value = System.getProperty(property, "");
        return value.isEmpty() ? new String[0] : value.split(",");
    }

    private static void print(String call, Object result) {
        System.out.println(call + " -> " + result);
    }

    private static void received(String call) {
        print(call + ": CSharpListener received", UnityPlayer.sentMessages);
        UnityPlayer.sentMessages.clear();
    }

    private void started(String call) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        print(call + ": started", intent == null ? null : intent.toUri(0));
    }
}
