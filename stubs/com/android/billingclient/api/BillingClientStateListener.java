// Stand-in for the Play billing library (see BillingClient): the listener of a connection's setup.
package com.android.billingclient.api;

public interface BillingClientStateListener
{
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
