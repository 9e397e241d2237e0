// Stand-in for Play Billing Library 1.x (not served here): consume results.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(int responseCode, String purchaseToken);
}
