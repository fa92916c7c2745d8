/*
 * Checks each device method twice, once on UnityPlayerActivityExpand and once on Tools given the
 * activity, expecting the same answer from both. Each test sets up the Robolectric device state it
 * needs: StatFs, locale qualifiers, secure settings, the manufacturer, system properties, features
 * and app ops. Tests that lower Build.VERSION.SDK_INT restore 35 in finally, because it is a
 * static field and would otherwise leak into later tests.
 */
package com.alsalin.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.alsalin.androidsdk.UnityPlayerActivityExpand;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

/** Device calls, as Unity makes them on the activity and on Tools with the activity. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * The data URI that both settings screens must carry, built from the app's package name. It
     * must change if the package does.
     */
    private static final String PACKAGE = "package:com.zentalix.lysn.usgp";

    private UnityPlayerActivityExpand activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(UnityPlayerActivityExpand.class).setup().get();
    }

    @Test
    public void availableInternalStorageIsFreeMegabytes() {
        // 300,000 available blocks of 4096 bytes: 1,228,800,000 bytes, 1171.875 MB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 300000);
        // Only the third figure, available blocks, counts here; free blocks (500000) would give
        // another result. The .875 is dropped, giving 1171, not 1172.
        assertEquals(1171, activity.getAvailableInternalStorageSize());
        assertEquals(1171, Tools.getAvailableInternalStorageSize(activity));
    }

    @Test
    public void gotoSettingsOpensTheAppDetailsPage() {
        activity.gotoSettings();
        Tools.gotoSettings(activity);
        // getNextStartedActivity returns started intents in order, so the two calls must each have
        // started exactly one.
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
            assertEquals(PACKAGE, intent.getDataString());
            // The flags must equal NEW_TASK exactly, with no other flag set.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        }
    }

    @Test
    @Config(qualifiers = "ja")
    public void languageComesFromTheDefaultLocaleOrTheResources() {
        // The JVM default locale now differs from the resource locale set by qualifiers "ja". The
        // first method pair must follow the default (fr) and the second the resources (ja).
        Locale.setDefault(Locale.FRENCH);
        assertEquals("fr", activity.getCurrentLanguage());
        assertEquals("fr", Tools.getCurrentLanguage(activity));
        assertEquals("ja", activity.getCurrentLanguageUseResources());
        assertEquals("ja", Tools.getCurrentLanguageUseResources(activity));
    }

    @Test
    public void androidVersionIsTheSdkLevel() {
        // The run's SDK level, the same 35 that the SDK-lowering tests restore.
        assertEquals(35, activity.getAndroidVersion());
        assertEquals(35, Tools.getAndroidVersion(activity));
    }

    @Test
    public void androidIdIsTheSecureSetting() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The stored setting must come back unchanged.
        assertEquals("9774d56d682e549c", Tools.getAndroidId(activity));
    }

    @Test
    public void gaidIsTheAdIdUnlessAdTrackingIsLimited() {
        // AdvertisingIdClient gives a random id made once per run, so only non-empty is checked.
        assertNotEquals("", Tools.getGaid(activity));
        AdvertisingIdClient.setLimitAdTrackingEnabled(true);
        try {
            assertEquals("", Tools.getGaid(activity));
        } finally {
            // The limit flag is static and would empty the id in later tests.
            AdvertisingIdClient.setLimitAdTrackingEnabled(false);
        }
    }

    @Test
    public void noNotchWithoutADisplayCutout() {
        // At API 35 the default window has no display cutout.
        assertFalse(Tools.hasNotchInScreen(activity));
    }

    @Test
    public void notchBelowApi28AsksTheVendor() {
        // SDK_INT is a final static field, so it is set by reflection to reach the pre-28 vendor
        // checks.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            ShadowBuild.setManufacturer("");
            assertFalse(Tools.hasNotchInScreen(activity));
            ShadowBuild.setManufacturer("Xiaomi");
            assertFalse(Tools.hasNotchInScreen(activity));
            ShadowSystemProperties.override("ro.miui.notch", "1");
            assertTrue(Tools.hasNotchInScreen(activity));
            ShadowBuild.setManufacturer("OPPO");
            // ro.miui.notch is still 1 here, yet OPPO answers false, so the property is read only
            // for Xiaomi.
            assertFalse(Tools.hasNotchInScreen(activity));
            shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
            assertTrue(Tools.hasNotchInScreen(activity));
            ShadowBuild.setManufacturer("HUAWEI");
            // No Huawei notch is set up, so HUAWEI must answer false.
            assertFalse(Tools.hasNotchInScreen(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void storagePermissionOpensAllFilesAccessUntilGranted() {
        // Gives the device external storage for the all-files checks.
        ShadowEnvironment.addExternalDir("sdcard");
        setAllFilesAccess(AppOpsManager.MODE_DEFAULT);
        assertFalse(Tools.hasStoragePermission(activity));
        // At API 30+, XXPermissions opens the all-files-access screen when the app is not the
        // storage manager.
        Tools.getStoragePermission(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, intent.getAction());
        assertEquals(PACKAGE, intent.getDataString());

        setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
        assertTrue(Tools.hasStoragePermission(activity));
    }

    @Test
    public void storagePermissionBelowApi30AsksForWriteAccess() {
        // At API 23-29, XXPermissions requests WRITE_EXTERNAL_STORAGE instead of opening a screen.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            assertFalse(Tools.hasStoragePermission(activity));
            Tools.getStoragePermission(activity);
            assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    shadowOf(activity).getLastRequestedPermission().requestedPermissions);
            // Granting the permission to the application is what makes the check pass.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            assertTrue(Tools.hasStoragePermission(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    /**
     * Sets this app's all-files-access app op. MODE_DEFAULT leaves hasStoragePermission false and
     * MODE_ALLOWED makes it true.
     */
    private void setAllFilesAccess(int mode) {
        activity.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), mode);
    }
}
