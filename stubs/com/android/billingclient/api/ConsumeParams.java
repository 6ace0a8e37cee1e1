// Stand-in for the Play Billing library's ConsumeParams: the purchase token.
package com.android.billingclient.api;

public class ConsumeParams {
    private String purchaseToken;

    public static Builder newBuilder() { return new Builder(); }

    public String getPurchaseToken() { return purchaseToken; }

    public static class Builder {
        private final ConsumeParams p = new ConsumeParams();
        public Builder setPurchaseToken(String token) { p.purchaseToken = token; return this; }
        /**
         * Returns the same object on each call and lets an unset token through; the library's
         * build throws.
         */
        public ConsumeParams build() { return p; }
    }
}
