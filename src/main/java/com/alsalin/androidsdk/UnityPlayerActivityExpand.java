/*
 * Extends the Firebase messaging Unity activity so the game can reach native code: onCreate builds
 * an EABridge with a callback that forwards messages to Unity, and the lifecycle overrides pass
 * events on to it. The public methods relay pay, purchase query, login, logout and startHome to
 * the bridge, and also read free storage, the system language and the SDK level, or open the app's
 * settings screen.
 */
package com.alsalin.androidsdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;

public class UnityPlayerActivityExpand extends MessagingUnityPlayerActivity {
    private static final String TAG = "ActivityExpand";
    // 接口 BridgeBase
    private BridgeBase sdkBridge = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 定义回调函数对象，消息发送给 unity 中的 CSharpListener
        UnityCallBackFunc callFunc = new UnityCallBackFunc() {
            @Override
            public void sendMessage(String action, String message) {
                // Each action becomes a method name called on the Unity object named
                // CSharpListener, with the message as its one string argument.
                UnityPlayer.UnitySendMessage("CSharpListener", action, message);
            }
        };

        // 初始化
        sdkBridge = new EABridge();
        // init starts the billing connection, so a setup failure reaches Unity as a PayCallback
        // through callFunc.
        sdkBridge.init(this, callFunc);
    }

    @Override
    protected void onDestroy() {
        // 退出游戏
        if (sdkBridge != null) {
            // The bridge ends its billing connection before the superclass tears the activity
            // down.
            sdkBridge.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The superclass runs first here and in the other lifecycle overrides except onDestroy,
        // which reverses the order.
        super.onPause();
        if (sdkBridge != null) {
            sdkBridge.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sdkBridge != null) {
            sdkBridge.onResume();
        }
    }

    @Override
    protected void onStart() { super.onStart();
        if (sdkBridge != null) {
            sdkBridge.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sdkBridge != null) {
            sdkBridge.onStop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "################ onActivityResult: IN");
        super.onActivityResult(requestCode, resultCode, data);
        if (sdkBridge != null) {
            sdkBridge.onActivityResult(requestCode, resultCode, data);
        }
    }


    /********************************
     *             接    入
     * ******************************/

    public void Pay(String goodsID) {
        Log.d(TAG, "################ Pay: IN");
        // Each relay method checks sdkBridge, so a call made before onCreate sets it is ignored
        // apart from the log line.
        if (sdkBridge != null) {
            Log.d(TAG, "################ Pay: goodsID is " + goodsID);
            sdkBridge.Pay(goodsID);
        }
    }

    /**
     * 查询购买
     */
    public void quaryPurchase() {
        Log.d(TAG, "################ quaryPurchase ");
        if (sdkBridge != null) {
            sdkBridge.quaryPurchase();
        }
    }

    /**
     * Returns the free space on the data partition in whole megabytes, rounded down.
     */
    public int getAvailableInternalStorageSize() {
        Log.d(TAG, "################ getAvailableInternalStorageSize");
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // 获取空闲空间
        long mem = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        Log.d(TAG, "bytes is " + mem);
        // 字节转换为MB
        int megs = (int) ((mem >> 10) >> 10);
        Log.d(TAG, "megabytes is " + megs);
        return megs;
    }

    public void login(final String account) {
        Log.d(TAG, "################ login: IN");
        if (sdkBridge != null) {
            Log.d(TAG, "################ login: platform is " + account);
            sdkBridge.login(account);
        }
    }

    public void logout(final String account) {
        Log.d(TAG, "################ logout: IN");
        if (sdkBridge != null) {
            Log.d(TAG, "################ logout: platform is " + account);
            sdkBridge.logout(account);
        }
    }

    public void startHome() {
        Log.d(TAG, "################ startHome");
        if (sdkBridge != null) {
            Log.d(TAG, "################ startHome");
            sdkBridge.startHome();
        }
    }

    public void gotoSettings() {
        Intent localIntent = new Intent();
        // NEW_TASK is added so the settings screen opens as its own task.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD is API 9 and FROYO API 8, so these two branches together cover every SDK
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    public String getCurrentLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads the language from the resource configuration, which can differ from Locale.getDefault
     * when the app changes its configuration; both return a code such as "en".
     */
    public String getCurrentLanguageUseResources() {
        return getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 获取当前安卓版本号
     * @return int 安卓版本号
     */
    public int getAndroidVersion() {
        // Returns the API level number, not the release name, for example 33.
        return Build.VERSION.SDK_INT;
    }
}
