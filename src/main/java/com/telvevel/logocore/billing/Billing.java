/*
 * Wraps a BillingClient: purchase launches the store flow, and successful updates grant what was
 * bought. A product with hints awards them to Game.user. Any other known product removes the ads:
 * it sets a pref flag, switches the banner off in Config and runs the callback. The constructor
 * checks owned purchases, so an earlier removal takes effect on every start.
 */
package com.telvevel.logocore.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.telvevel.logocore.models.Config;
import com.telvevel.logocore.models.Game;

import java.util.List;

/**
 * Buys products through the store's billing client and gives what is paid: hints, or no ads.
 */
public class Billing implements BillingClient.PurchasesUpdatedListener {
    private final Activity activity;
    private final BillingClient client;
    private final Runnable onAdsRemoved;

    public Billing(Activity activity, Runnable onAdsRemoved) {
        this.activity = activity;
        this.onAdsRemoved = onAdsRemoved;
        this.client = new BillingClient(activity, this);
        // Removing the ads is bought once and kept.
        if (client.queryPurchases().contains(ProductCatalog.REMOVE_ADS)) removeAds();
    }

    public void purchase(Product product) {
        client.launchBillingFlow(activity, product.getId());
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<String> productIds) {
        // Any other response code drops the whole batch, so nothing is granted.
        if (responseCode != BillingClient.OK) return;
        for (String id : productIds) {
            Product product = ProductCatalog.find(id);
            // Ids that are not in ProductCatalog are skipped.
            if (product == null) continue;
            if (product.getHints() > 0) Game.user.awardHints(product.getHints());
            else removeAds();
        }
    }

    private void removeAds() {
        Game.pref_editor.putBoolean("remove_ads", true).apply();
        Config.banner_ad_enabled_v2 = false;
        onAdsRemoved.run();
    }
}
