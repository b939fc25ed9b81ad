package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's client, which no registry serves here. There is no store:
 * every purchase flow ends unpaid (BILLING_UNAVAILABLE). Only a test's own call to
 * completePurchase() answers that the launched product was paid.
 */
public final class BillingClient {
    public static final int OK = 0;
    public static final int BILLING_UNAVAILABLE = 3;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<String> productIds);
    }

    private final PurchasesUpdatedListener listener;
    private String launchedProduct;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void launchBillingFlow(Activity activity, String productId) {
        launchedProduct = productId;
        listener.onPurchasesUpdated(BILLING_UNAVAILABLE, Collections.emptyList());
    }

    public String getLaunchedProduct() {
        return launchedProduct;
    }

    /** For tests only: the store reports the last launched product as paid. */
    public void completePurchase() {
        listener.onPurchasesUpdated(OK, Collections.singletonList(launchedProduct));
    }
}
