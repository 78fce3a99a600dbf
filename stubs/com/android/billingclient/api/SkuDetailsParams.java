// Stand-in for the Play billing library (see BillingClient): which products to ask the store about.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams
{
    List<String> skusList;
    String skuType;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        private final SkuDetailsParams mParams = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList)
        {
            mParams.skusList = skusList;
            return this;
        }

        public Builder setType(String skuType)
        {
            mParams.skuType = skuType;
            return this;
        }

        public SkuDetailsParams build()
        {
            return mParams;
        }
    }
}
