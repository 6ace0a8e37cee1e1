// Stand-in for the Play Billing library's AcknowledgePurchaseParams: the purchase token.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String purchaseToken;

    public static Builder newBuilder() { return new Builder(); }

    public String getPurchaseToken() { return purchaseToken; }

    public static class Builder {
        private final AcknowledgePurchaseParams p = new AcknowledgePurchaseParams();
        public Builder setPurchaseToken(String token) { p.purchaseToken = token; return this; }
        public AcknowledgePurchaseParams build() { return p; }
    }
}
