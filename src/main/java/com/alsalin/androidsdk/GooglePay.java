/*
 * Runs Google Play in-app purchases for Unity and reports each outcome to it through the
 * UnityCallBackFunc. init builds the BillingClient with this object as purchase listener and
 * connects. While mIsReady is false, payForGoods and quaryPurchase reconnect instead of acting. A
 * purchase flows from payForGoods through a product-detail query and launchBillingFlow, then back
 * through onPurchasesUpdated into handlePurchase, which checks the signature, consumes the
 * purchase and sends its data. Results reach Unity as PayCallback messages carrying a response
 * code as a string.
 */
package com.alsalin.androidsdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class GooglePay implements PurchasesUpdatedListener {
    private static final String TAG = "GooglePay";
    /**
     * Code sent as PayCallback when the product-detail query returns a null or empty list; it
     * travels as a string beside the Play response codes, so Unity must tell them apart.
     */
    private static final String SKU_IS_EMPTY = "9";

    private Activity mActivity;
    private UnityCallBackFunc mCallFunc;
    private BillingClient billingClient;
    /**
     * Set true only when setup finishes with OK and set false on disconnect; it is written from
     * billing callbacks and read by payForGoods and quaryPurchase.
     */
    private boolean mIsReady = false;

    public void init(Activity activity, UnityCallBackFunc callFunc) {
        Log.d(TAG, "################ init");
        mActivity = activity;
        mCallFunc = callFunc;

        // enablePendingPurchases lets the client accept purchases that complete later, and
        // setListener routes the result of each billing flow to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(mActivity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        ClientConnect();
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Clearing the field after endConnection makes a second call skip the block.
        if (null != billingClient) { //断连
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * Starts an asynchronous connection; mIsReady changes only in the listener below, so callers
     * cannot use the client right after this returns.
     */
    private void ClientConnect() {
        Log.d(TAG, "################ ClientConnect");
        //连接Google Play
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                Log.d(TAG, "################ onBillingSetupFinished: IN");
                if (code == BillingClient.BillingResponseCode.OK) {
                    mIsReady = true;
                }
                else {
                    Log.d(TAG, "################ onBillingSetupFinished: ResponseCode is " + code);
                    // A failed setup is reported to Unity through PayCallback with the response
                    // code, and mIsReady stays false so the next pay or query call reconnects.
                    onPayCallBack(Integer.toString(code));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "################ onBillingServiceDisconnected");
                mIsReady = false;
                // Reconnects at once on each disconnect, so the client is restored without a pay
                // or query call having to trigger it.
                ClientConnect();
            }
        });
    }

    /**
     * Receives the result of each flow started by launchBillingFlow. With OK, each purchase goes
     * to handlePurchase and a null list does nothing; any other code, including a user cancel,
     * goes straight to Unity as PayCallback.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        String msg = billingResult.getDebugMessage();
        Log.d(TAG, "onPurchasesUpdated code = " + code + " , msg = " + msg);
        if (code == BillingClient.BillingResponseCode.OK) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    String purchaseJson = purchase.getOriginalJson();
                    Log.d(TAG, "onPurchasesUpdated: PurchaseJson is " + purchaseJson);
                    handlePurchase(purchase);
                }
            }
        } else {
            onPayCallBack(Integer.toString(code));
        }
    }

    /**
     * When the client is not ready this only starts a reconnect and returns without any
     * PayCallback, so Unity gets no answer and must call again later.
     */
    public void payForGoods(String goodsID) {
        Log.d(TAG, "################ payForGoods: IN");
        if (false == mIsReady) {
            Log.d(TAG, "################ client is not ready, reconnect");
            ClientConnect();
            return;
        }

        // 异步请求 skuDetaiList 详情
        List<String> skuList = new ArrayList <> ();
        skuList.add(goodsID);

        Log.d(TAG, "################ payForGoods: goodsID is " + goodsID);

        // 构造 Builder
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // The query asks for the single goodsID as an in-app product type.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        SkuDetailsParams querySkuDetailsParams = params.build();
        // SkuProduct的详细查询结果
        billingClient.querySkuDetailsAsync(querySkuDetailsParams,
                new SkuDetailsResponseListener() {

                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        int code = billingResult.getResponseCode();
                        String msg = billingResult.getDebugMessage();
                        Log.d(TAG, "onSkuDetailsResponse code = " + code + " , msg = " + msg
                                + " , skuDetailsList = " + skuDetailsList);
                        if (code == BillingClient.BillingResponseCode.OK
                                && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            // Only the entry whose sku equals goodsID launches the flow; if an OK,
                            // non-empty list holds no match, nothing is sent to Unity.
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                Log.d(TAG, "################ payForGoods: sku is " + sku);
                                if (goodsID.equals(sku)) {
                                    launchBillingFlow(skuDetails);
                                    break;
                                }
                            }
                        }
                        else {
                            // An empty or null list wins over the code: OK with an empty list
                            // sends SKU_IS_EMPTY, and so does an error code with a null list; only
                            // an error with a non-empty list sends that error code.
                            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                                onPayCallBack(SKU_IS_EMPTY);
                            }
                            else {
                                onPayCallBack(Integer.toString(code));
                            }
                        }
                    }
                }
        );
    }

    private void launchBillingFlow(SkuDetails skuDetails) {
        BillingFlowParams params = BillingFlowParams.newBuilder().
                setSkuDetails(skuDetails).
                build();
        // The returned code only says whether the purchase screen opened; the purchase itself
        // arrives later in onPurchasesUpdated.
        BillingResult result = billingClient.launchBillingFlow(mActivity, params);
        // 响应结果
        int code = result.getResponseCode();
        String msg = result.getDebugMessage();
        Log.d(TAG, "launchBillingFlow code = " + code + " , msg = " + msg);
        if (code != BillingClient.BillingResponseCode.OK) {
            onPayCallBack(Integer.toString(code));
        }
    }

    /**
     * Handles only purchased, unacknowledged items: pending or already acknowledged purchases are
     * skipped with no message. The signature is checked first, then the purchase is consumed, and
     * the consume callback reports to Unity.
     */
    private void handlePurchase(Purchase purchase) {
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                int code = billingResult.getResponseCode();
                String msg = billingResult.getDebugMessage();
                Log.d(TAG, "onConsumeResponse code = " + code + " , msg = " + msg
                        + " , purchaseToken = " + purchaseToken);

                // On a successful consume Unity receives the purchase JSON, signature and order id
                // in three messages, each before the PayCallback.
                if (code == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "PurchaseJson is " + purchase.getOriginalJson());
                    Log.d(TAG, "Signature is " + purchase.getSignature());
                    Log.d(TAG, "Token is " + purchase.getPurchaseToken());
                    mCallFunc.sendMessage("SetPurchase", purchase.getOriginalJson());
                    mCallFunc.sendMessage("SetSignature", purchase.getSignature());
                    mCallFunc.sendMessage("SetOrderID", purchase.getOrderId());
                }
                // Sent for every consume result, so an OK code follows the three purchase messages
                // and any other code arrives alone.
                onPayCallBack(Integer.toString(code));
            }
        };


        if (Purchase.PurchaseState.PURCHASED == purchase.getPurchaseState()) {
            if (!purchase.isAcknowledged()) {
                boolean ret = verifyPurchase(purchase);
                Log.d(TAG, "checkSign is " + ret);
                if (!ret) {
                    // A signature that fails to verify is reported as the Play ERROR code and the
                    // purchase is not consumed.
                    onPayCallBack(Integer.toString(BillingClient.BillingResponseCode.ERROR));
                    return;
                }
                ConsumeParams params = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.consumeAsync(params, listener);
            }
        }
    }

    /**
     * Every outcome reaches Unity through this single PayCallback action with the code as a
     * decimal string, for example OK becomes "0".
     */
    private void onPayCallBack(String errCode) {
        mCallFunc.sendMessage("PayCallback", errCode);
    }

    /**
     * Checks that the Base64 signature is a SHA1withRSA signature over the UTF-8 bytes of the
     * original JSON, using the public key from AppConstants. A missing JSON or signature, a bad
     * Base64 string or any of the listed crypto exceptions gives false.
     */
    private boolean verifyPurchase(Purchase purchase) {
        String json = purchase.getOriginalJson();
        String sign = purchase.getSignature();
        if (json == null || sign == null) {
            return false;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key is decoded and rebuilt on each call rather than kept between calls.
            byte[] keyBytes = Base64.decode(AppConstants.googlePay_base64Key, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            PublicKey key = keyFactory.generatePublic(keySpec);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(key);
            signature.update(json.getBytes("utf-8"));
            return signature.verify(Base64.decode(sign.getBytes(), Base64.DEFAULT));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Asks Play for owned in-app purchases and sends each through handlePurchase, so purchased but
     * still unacknowledged items are verified, consumed and reported as in a new purchase. A
     * not-ready client only reconnects, and a non-OK query sends nothing to Unity.
     */
    public void quaryPurchase() {
        if (false == mIsReady) {
            Log.d(TAG, "################ client is not ready, reconnect");
            ClientConnect();
            return;
        }

        QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(queryParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@androidx.annotation.NonNull BillingResult billingResult, @androidx.annotation.NonNull List<Purchase> list) {
                int code = billingResult.getResponseCode();
                Log.d(TAG, "queryPurchase code = " + code + " getPurchasesList = " + list);
                if (code == BillingClient.BillingResponseCode.OK) {
                    if (!list.isEmpty()) {
                        for (Purchase purchase : list) {
                            handlePurchase(purchase);
                        }
                    }
                }
            }
        });
    }
}
