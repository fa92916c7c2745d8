/*
 * Static helpers that read device facts for a caller's Activity: free internal storage, system
 * language, SDK level, Android ID and advertising ID, whether the screen has a notch, and
 * storage-permission state. They also open the app's settings page and request all-files storage
 * access. The methods keep no state of their own beyond the log tag, so they can be called in any
 * order. Notch detection is the one chained path: the public check uses the platform cutout API on
 * Android 9 and above, and below that hands off to a private probe chosen by manufacturer.
 */
package com.alsalin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.DisplayCutout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

public class Tools {
	private static final String TAG = "Tools";

	/**
	 * Returns free space on the data partition in whole megabytes. Available blocks times block
	 * size gives bytes, and two 10-bit shifts divide by 1,048,576, dropping the remainder. For
	 * example, 5,000 blocks of 4,096 bytes is 20,480,000 bytes, which yields 19. The context
	 * argument is not read.
	 */
	public static int getAvailableInternalStorageSize( Activity context){
		Log.d(TAG, "################ getAvailableInternalStorageSize");
		File path = Environment.getDataDirectory();
		StatFs state = new StatFs(path.getPath());
		long availableBlocks = state.getAvailableBlocksLong();
		long blocksize = state.getBlockSizeLong();
		long bytes = availableBlocks * blocksize;
		Log.d(TAG, "bytes is " + bytes);
		int megabytes = (int)((bytes >> 10) >> 10);
		Log.d(TAG, "megabytes is " + megabytes);
		return megabytes;
	}
    
    /**
     * On API 9 and above this opens the application-details screen for this package. On API 8 and
     * below it targets the settings component directly, passing the package name as an extra.
     * Together the two checks cover every SDK level. The new-task flag starts the screen in a new
     * task.
     */
    public static void gotoSettings( Activity context ) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }
    
    /**
     * Reads the process default locale, which can differ from the Activity's resource
     * configuration read by the next method.
     */
    public static String getCurrentLanguage( Activity context ) {
    	return Locale.getDefault().getLanguage();
    }
    
    public static String getCurrentLanguageUseResources( Activity context ) {
    	//declare a resource variable
    	Resources res = context.getResources();
    	//get the current configuration data from the resource
    	Configuration conf = res.getConfiguration();
    	String currentLanguage = conf.locale.getLanguage();
    	return currentLanguage;
    }
    
    public static int getAndroidVersion( Activity context ) {
    	return android.os.Build.VERSION.SDK_INT;
    }

    public static String getAndroidId( Activity context ) {
    	String android_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    	Log.d(TAG, "androidId is " + android_id );
    	return android_id;
    }

    /**
     * Returns the advertising ID only when the lookup succeeds and the user has not limited ad
     * tracking; otherwise it returns the empty string. The lookup blocks on Google Play services.
     * Every failure is caught and logged, which leaves adInfo null.
     */
    public static String getGaid( Activity context ) {
		String gaid = "";
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getBaseContext());
		} catch (IOException e) {
			Log.e(TAG, "IOException");
		} catch (GooglePlayServicesNotAvailableException e) {
			Log.e(TAG, "GooglePlayServicesNotAvailableException");
		}catch(Exception e) {
			Log.e(TAG, "Exception:"+ e.toString() );
		}
		if (adInfo!=null && !adInfo.isLimitAdTrackingEnabled()) {
			gaid = adInfo.getId();
			Log.w(TAG, "gaid:" + gaid);
		}	
    	Log.d(TAG, "gaid is " + gaid );
    	return gaid;
    }


	/* 刘海问题 */

	// 判断是否为刘海屏
	public static boolean hasNotchInScreen(Activity context) {
		//android 9.0以上
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Log.d(TAG, "hasNotchInScreen: is Android 28");
			// The cutout comes from the decor view's root window insets, so a non-null result
			// means the current window reports a cutout.
			DisplayCutout displayCutout = context.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
			if (displayCutout != null) {
				Log.d(TAG, "hasNotchInScreen: has displayCutout");
				// 说明有刘海屏
				return true;
			}
			Log.d(TAG, "hasNotchInScreen: no displayCutout");
		} else {  //android 9.0以下
			Log.d(TAG, "hasNotchInScreen: is Android 27");
			String MANUFACTURER = Build.MANUFACTURER;
			Log.d(TAG, "hasNotchInScreen: MANUFACTURER is " + MANUFACTURER);
			if (MANUFACTURER.isEmpty()) {
				Log.d(TAG, "hasNotchInScreen: can not match device");
				return false;
			}
			// 接着判断是什么牌子的手机
			if (MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
				Log.d(TAG, "hasNotchInScreen: is huawei");
				return hasNotchHw(context);
			}
			if (MANUFACTURER.equalsIgnoreCase("xiaomi")) {
				Log.d(TAG, "hasNotchInScreen: is xiaomi");
				return hasNotchXiaoMi(context);
			}
			if (MANUFACTURER.equalsIgnoreCase("oppo")) {
				Log.d(TAG, "hasNotchInScreen: is oppo");
				return hasNotchOPPO(context);
			}
			if (MANUFACTURER.equalsIgnoreCase("vivo")) {
				Log.d(TAG, "hasNotchInScreen: is vivo");
				return hasNotchVIVO(context);
			}
			Log.d(TAG, "hasNotchInScreen: manufacturer no match");
		}
		return false;
	}
	// vivo 是否有刘海
	private static boolean hasNotchVIVO(Activity context) {
		try {
			Class FtFeature = Class.forName("android.util.FtFeature");
			Method method = FtFeature.getMethod("isFeatureSupport", int.class);
			// Calls the vendor's static feature query reflectively with the flag value 0x20. Any
			// reflection failure, such as the class being absent, is printed and yields false.
			return (boolean) method.invoke(FtFeature, 0x00000020);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	// 华为 是否有刘海
	private static boolean hasNotchHw(Activity context) {
		try {
			ClassLoader cl = context.getClassLoader();
			// Loads the vendor utility through the Activity's class loader and invokes its static
			// method with no arguments. Any exception means false.
			Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
			return (boolean) get.invoke(hwNotchSizeUtil);
		} catch (Exception e) {
			return false;
		}
	}

	// 小米 是否有刘海
	private static boolean hasNotchXiaoMi(Activity context) {
		try {
			Class SystemProperties = Class.forName("android.os.SystemProperties");
			Method method = SystemProperties.getMethod("getInt", String.class, int.class);
			// Reads the system property reflectively with 0 as the default, so a missing property
			// counts as no notch.
			int value = (int) method.invoke(SystemProperties, "ro.miui.notch", 0);
			if (value == 1) { // 1 是刘海屏，0 正常屏
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// OPPO 是否有刘海
	private static boolean hasNotchOPPO(Activity context) {
		// This vendor declares the notch as a system feature, so no reflection is needed.
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	/**
	 * Requests only the all-files access permission, with null passed as both interceptor and
	 * callback. The method returns nothing about the outcome, which can be checked afterwards with
	 * hasStoragePermission.
	 */
	public static void getStoragePermission(Activity context) {
		XXPermissions.with(context)
				// 申请单个权限
				.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
				.interceptor(null)
				.request(null);
	}

	public static boolean hasStoragePermission(Activity context) {
		// isExternalStorageManager exists only from API level 30; below that level, storage access
		// is the WRITE_EXTERNAL_STORAGE permission.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			boolean rst = Environment.isExternalStorageManager();
			Log.d(TAG, "hasStoragePermission: rst is " + rst);
			return rst;
		} else {
			return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED;
		}
	}
}
