/*
 * Gives screens the activity's Billing for launching purchases.
 */
package com.telvevel.logocore.billing;

public interface PurchaseHost {
    Billing getBilling();
}
