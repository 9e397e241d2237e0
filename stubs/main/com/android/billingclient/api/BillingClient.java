// Stand-in for Play Billing Library 1.x (not served here): a store that answers "unpaid" unless a test says otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps owned purchases in one static map shared by every client of the process, rather than
 * asking the Play Store, and posts every callback to the main looper.
 */
public class BillingClient {

    public static class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    private static boolean pays;
    /** Owned (bought, not yet consumed) purchases of this process, by sku. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    /**
     * FOR TESTS ONLY (nothing in the game calls it): true makes later billing flows pay;
     * false (the default) makes them cancel again and forgets all owned purchases.
     */
    public static void setPaysForTests(boolean paysForTests) {
        pays = paysForTests;
        if (!paysForTests) {
            owned.clear();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Never binds to a service: setup always reports OK, and onBillingServiceDisconnected is never
     * called.
     */
    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    /**
     * Returns one entry for every requested sku, with an empty price, whereas the Play Store
     * describes only the skus it knows.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skusList) {
            details.add(new SkuDetails(sku));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(BillingResponse.OK, details);
            }
        });
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (owned.containsKey(params.sku)) {
            return BillingResponse.ITEM_ALREADY_OWNED;
        }
        final int responseCode;
        final List<Purchase> purchases;
        if (pays) {
            Purchase purchase = new Purchase(params.sku, UUID.randomUUID().toString());
            owned.put(params.sku, purchase);
            responseCode = BillingResponse.OK;
            purchases = Collections.singletonList(purchase);
        } else {
            responseCode = BillingResponse.USER_CANCELED;
            purchases = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                purchasesListener.onPurchasesUpdated(responseCode, purchases);
            }
        });
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned.values()));
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<Purchase> it = owned.values().iterator();
                while (it.hasNext()) {
                    if (it.next().getPurchaseToken().equals(purchaseToken)) {
                        it.remove();
                    }
                }
                listener.onConsumeResponse(BillingResponse.OK, purchaseToken);
            }
        });
    }
}
