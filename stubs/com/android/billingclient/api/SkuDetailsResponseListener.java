// Stand-in for the Play billing library (see BillingClient): the answer with the products' details.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener
{
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list);
}
