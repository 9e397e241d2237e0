// Stand-in for Play Billing Library 1.x (not served here): a sku titled by its id, with no price.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return "";
    }

    public String getTitle() {
        return sku;
    }
}
