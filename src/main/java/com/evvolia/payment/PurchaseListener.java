/*
 * Receives PaymentManager's results: each consumed purchase, or a failure that carries no detail.
 */
package com.evvolia.payment;

import com.android.billingclient.api.Purchase;

public interface PurchaseListener
{
    void onSuccess(Purchase purchase);

    void onFail();
}
