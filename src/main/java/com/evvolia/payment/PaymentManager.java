/*
 * Wraps the Play billing client for one activity's consumable in-app products. After initialize
 * connects, the caller sets product ids with resetSkuIdList and loads their details with
 * getSkuDetailsAsync. That call fills a map by sku, which purchase reads. A finished purchase flow
 * and queryPurchases both end in consume, and only a consume that succeeds reaches the
 * PurchaseListener's onSuccess. initialize must come first, since the billing client is built
 * there.
 */
package com.evvolia.payment;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentManager implements PurchasesUpdatedListener
{
    /**
     * Static: initialize sets it before connecting and destroy clears it, for all instances at
     * once.
     */
    public static boolean bInitialized = false;
    private static PaymentManager mInstance = null;

    private final Activity mActivity;
    private BillingClient mBillingClient = null;
    private SkuDetailsResponseListener mSkuDetailsResponseListener = null;
    private PurchaseListener mPurchaseListener = null;
    private List<String> mSkuIdList = new ArrayList<String>();
    private final Map<String, SkuDetails> mSkuDetailsMap = new HashMap<String, SkuDetails>();

    private PaymentManager(Activity activity)
    {
        mActivity = activity;
    }

    //액티비티마다 하나
    public static PaymentManager getInstance(Activity activity)
    {
        // A different activity gets a fresh instance with no client and no details, so initialize
        // and getSkuDetailsAsync must run again for it.
        if (mInstance == null || mInstance.mActivity != activity) mInstance = new PaymentManager(activity);
        return mInstance;
    }

    public void initialize(BillingClientStateListener stateListener, SkuDetailsResponseListener skuDetailsResponseListener, PurchaseListener purchaseListener)
    {
        mSkuDetailsResponseListener = skuDetailsResponseListener;
        mPurchaseListener = purchaseListener;
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
        bInitialized = true;
        mBillingClient.startConnection(stateListener);
    }

    //소비되지 않은 구매 복원
    public void queryPurchases()
    {
        // A null list is skipped; each purchase found goes through consume, so its grant arrives
        // as onSuccess, just like a new purchase's.
        List<Purchase> purchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        if (purchases == null) return;
        for (Purchase purchase : purchases) consume(purchase);
    }

    public void resetSkuIdList(List<String> skuIdList)
    {
        mSkuIdList = skuIdList;
    }

    public void getSkuDetailsAsync()
    {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(mSkuIdList).setType(BillingClient.SkuType.INAPP).build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (list != null) {
                    // Cached by sku, a repeated sku keeping the last details; purchase can buy
                    // only skus stored here, and entries are never removed.
                    for (SkuDetails details : list) mSkuDetailsMap.put(details.getSku(), details);
                }
                // The caller's listener is told even when list is null or the result failed, so it
                // must check billingResult itself.
                mSkuDetailsResponseListener.onSkuDetailsResponse(billingResult, list);
            }
        });
    }

    public void purchase(String sku)
    {
        SkuDetails details = mSkuDetailsMap.get(sku);
        // Fails at once, without opening the store, when details for the sku have not arrived yet.
        if (details == null) {
            mPurchaseListener.onFail();
            return;
        }
        mBillingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        // A cancelled flow or any other error code gives one onFail; on OK every purchase in the
        // list is consumed and reported separately.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            mPurchaseListener.onFail();
            return;
        }
        for (Purchase purchase : purchases) consume(purchase);
    }

    //골드는 소비해야 다시 구매 가능
    private void consume(final Purchase purchase)
    {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // The grant waits for the consume: on failure the purchase stays unconsumed, and a
                // later queryPurchases tries it again.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) mPurchaseListener.onSuccess(purchase);
                else mPurchaseListener.onFail();
            }
        });
    }

    public void destroy()
    {
        mBillingClient.endConnection();
        bInitialized = false;
    }
}
