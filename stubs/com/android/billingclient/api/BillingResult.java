// Stand-in for the Play billing library (see BillingClient): the store's answer code.
package com.android.billingclient.api;

public class BillingResult
{
    private final int mResponseCode;

    BillingResult(int responseCode)
    {
        mResponseCode = responseCode;
    }

    public int getResponseCode()
    {
        return mResponseCode;
    }
}
