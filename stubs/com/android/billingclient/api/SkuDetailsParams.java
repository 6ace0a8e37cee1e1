// Stand-in for the Play Billing library's SkuDetailsParams: the SKU ids and type to query.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private List<String> skus;
    private String type;

    public static Builder newBuilder() { return new Builder(); }

    List<String> getSkusList() { return skus; }

    String getSkuType() { return type; }

    public static class Builder {
        private final SkuDetailsParams p = new SkuDetailsParams();
        public Builder setSkusList(List<String> skus) { p.skus = skus; return this; }
        public Builder setType(String type) { p.type = type; return this; }
        public SkuDetailsParams build() { return p; }
    }
}
