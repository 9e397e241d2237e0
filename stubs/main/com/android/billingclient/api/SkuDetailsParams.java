// Stand-in for Play Billing Library 1.x (not served here): which skus to describe (the type is ignored).
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    List<String> skusList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
