/*
 * Stand-in for the app store's billing client (billing service): no store is reached and nothing
 * is ever paid here. A purchase flow ends cancelled, unless a test's own call has set that product
 * as bought.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<String> productIds);
    }

    private static final Set<String> bought = new LinkedHashSet<>();

    private final PurchasesUpdatedListener listener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the store answers as if the product had been paid. */
    public static void setTestPurchase(String productId, boolean isBought) {
        if (isBought) bought.add(productId);
        else bought.remove(productId);
    }

    public void launchBillingFlow(Activity activity, String productId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bought.contains(productId)) listener.onPurchasesUpdated(OK, Collections.singletonList(productId));
            else listener.onPurchasesUpdated(USER_CANCELED, Collections.<String>emptyList());
        });
    }

    public List<String> queryPurchases() {
        return new ArrayList<>(bought);
    }
}
