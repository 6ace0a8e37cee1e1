// Stand-in for the Play Billing library's BillingFlowParams: the unpaid flow stand-in reads nothing from it.
package com.android.billingclient.api;

public class BillingFlowParams {
    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        public Builder setSkuDetails(SkuDetails d) { return this; }
        public BillingFlowParams build() { return new BillingFlowParams(); }
    }
}
