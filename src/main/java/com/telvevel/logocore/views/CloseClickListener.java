/*
 * A click starts a purchase of the remove-ads product through the host activity's billing. It does
 * nothing when the catalog has no such product or the fragment is detached.
 */
package com.telvevel.logocore.views;

import android.view.View;
import com.telvevel.logocore.billing.Product;
import com.telvevel.logocore.billing.ProductCatalog;
import com.telvevel.logocore.billing.PurchaseHost;

class CloseClickListener implements View.OnClickListener {
    private final PlayFragment fragment;

    CloseClickListener(PlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Product product = ProductCatalog.find(ProductCatalog.REMOVE_ADS);
        // The cast expects the host activity to implement PurchaseHost; any other activity throws
        // ClassCastException.
        if (product != null && fragment.getActivity() != null) {
            ((PurchaseHost) fragment.getActivity()).getBilling().purchase(product);
        }
    }
}
