// Stand-in for the Play billing library's BillingClient: the store is a billing service and is not rebuilt here.
// It answers unpaid: a purchase flow ends cancelled and nothing is owned, unless a test's own call to setAnswerPaid
// or addOwnedPurchase says otherwise. It lists only the products that the system property billing.products names,
// as sku=price pairs split by commas. Results come back at once, on the caller's thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient
{
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static int openConnections = 0;
    private static boolean sAnswerPaid = false;
    private static final List<Purchase> sOwned = new ArrayList<Purchase>();
    private static int sTokens = 0;

    private final PurchasesUpdatedListener mListener;
    private boolean mReady = false;

    private BillingClient(PurchasesUpdatedListener listener)
    {
        mListener = listener;
    }

    // a test's own call: the store answers paid (true) or cancelled (false) to each purchase flow
    public static void setAnswerPaid(boolean paid)
    {
        sAnswerPaid = paid;
    }

    // a test's own call: the user owns this product, bought before and not yet consumed
    public static Purchase addOwnedPurchase(String sku)
    {
        Purchase purchase = new Purchase(sku, sku + ":" + (++sTokens));
        sOwned.add(purchase);
        return purchase;
    }

    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    /**
     * Setup always reports OK and onBillingServiceDisconnected is never called here; the real
     * client can fail setup or lose its service connection.
     */
    public void startConnection(BillingClientStateListener listener)
    {
        mReady = true;
        openConnections++;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void endConnection()
    {
        if (mReady) openConnections--;
        mReady = false;
    }

    /**
     * skuType is ignored here, so every unconsumed purchase comes back, while the real client
     * returns only purchases of the asked type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType)
    {
        return new Purchase.PurchasesResult(new ArrayList<Purchase>(sOwned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener)
    {
        List<SkuDetails> list = new ArrayList<SkuDetails>();
        for (String pair : System.getProperty("billing.products", "").split(",")) {
            String[] skuPrice = pair.split("=", 2);
            if (skuPrice.length == 2 && params.skusList.contains(skuPrice[0])) list.add(new SkuDetails(skuPrice[0], skuPrice[1]));
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), list);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        if (!sAnswerPaid) {
            mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        } else {
            Purchase bought = addOwnedPurchase(params.skuDetails.getSku());
            mListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(bought));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener)
    {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : sOwned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                sOwned.remove(purchase);
                code = BillingResponseCode.OK;
                break;
            }
        }
        listener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
    }

    public static class Builder
    {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener)
        {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases()
        {
            return this;
        }

        /**
         * No check here: the real build throws IllegalArgumentException when no listener was set
         * or enablePendingPurchases was not called.
         */
        public BillingClient build()
        {
            return new BillingClient(mListener);
        }
    }
}
