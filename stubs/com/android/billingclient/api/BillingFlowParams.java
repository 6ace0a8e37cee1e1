// Stand-in for the Play Billing library's BillingFlowParams: the SKU to buy.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final BillingFlowParams p = new BillingFlowParams();
        public Builder setSkuDetails(SkuDetails d) { p.skuDetails = d; return this; }
        public BillingFlowParams build() { return p; }
    }
}
