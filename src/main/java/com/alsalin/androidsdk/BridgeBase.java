/*
 * Defines the calls the Unity activity makes on an SDK bridge: lifecycle forwarding, login,
 * logout, payment, purchase query and startHome. EABridge implements it, and init must run first
 * because it stores the activity and the Unity callback.
 */
package com.alsalin.androidsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface BridgeBase {
    // 初始化
    void init(Activity activity,
                     UnityCallBackFunc callFunc);

    void onStart();

    void onStop();

    void onResume();

    void onPause();

    void onDestroy();

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    // 登录
    void login(String platform);

    // 登出
    void logout(String platform);

    // 支付商品
    void Pay(String goodsId);

    void onNewIntent(Intent intent);

    // 查询订单
    void quaryPurchase();

    void onSaveInstanceState(Bundle outState);

    void startHome();

}
