// Stand-in for the Play billing library (see BillingClient): what a purchase flow buys.
package com.android.billingclient.api;

public class BillingFlowParams
{
    SkuDetails skuDetails;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails)
        {
            mParams.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build()
        {
            return mParams;
        }
    }
}
