// Stand-in for the Play billing library (see BillingClient): the answer to a consume.
package com.android.billingclient.api;

public interface ConsumeResponseListener
{
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
