// Stand-in for Play Billing Library 1.x (not served here): which sku to buy (the type is ignored).
package com.android.billingclient.api;

public class BillingFlowParams {

    String sku;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
