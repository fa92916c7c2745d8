/*
 * Implements the bridge by forwarding payment calls to one GooglePay instance built in init, which
 * receives the same activity and Unity callback. Lifecycle calls reach GooglePay only once init
 * has run. Login, logout and startHome only log, and the activity-result, new-intent and
 * save-state hooks do nothing.
 */
package com.alsalin.androidsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class EABridge implements BridgeBase {

    private final static String TAG = "EABridge";

    private UnityCallBackFunc mCallFunc;
    private Activity mActivity;

    /**
     * Stays null until init, so each lifecycle method checks it and does nothing when called
     * earlier.
     */
    private GooglePay googlePay = null;

    /********************************
     *             生命周期
     * ******************************/

     @Override
    public void init(Activity activity, UnityCallBackFunc callFunc) {
        mActivity = activity;
        mCallFunc = callFunc;

        // GooglePlay 接入
        googlePay = new GooglePay();
        // GooglePay.init starts the billing connection asynchronously, so payment is not ready as
        // soon as this returns.
        googlePay.init(mActivity, mCallFunc);
    }

    @Override
    public void onStart() { if (googlePay != null) googlePay.onStart(); }

    @Override
    public void onRestart() { if (googlePay != null) googlePay.onRestart(); }

    @Override
    public void onResume() { if (googlePay != null) googlePay.onResume(); }

    @Override
    public void onPause() {
        if (googlePay != null) googlePay.onPause();
    }

    @Override
    public void onStop() {
        if (googlePay != null) googlePay.onStop();
    }

    @Override
    public void onDestroy() {
        if (googlePay != null) {
            googlePay.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /********************************
     *             接    入
     * ******************************/

    @Override
    public void Pay(String goodsID) {
        // Unlike the lifecycle methods, this and quaryPurchase do not check googlePay, so init
        // must have been called before either.
        Log.d(TAG, "################ Pay: goodsID is " + goodsID);
        // GooglePlay 支付商品
        googlePay.payForGoods(goodsID);
    }

    @Override
    public void quaryPurchase() {
        Log.d(TAG, "################ quaryPurchase ");
        // GooglePlay 查询商品
        googlePay.quaryPurchase();
    }

    @Override
    public void login(String str) {
        Log.d(TAG, "################ login " + str);
    }

    @Override
    public void logout(String str) {
        Log.d(TAG, "################ logout " + str);
    }

    @Override
    public void startHome() {
        Log.d(TAG, "################ startHome.");
    }
}
