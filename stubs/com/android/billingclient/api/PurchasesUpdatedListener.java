/*
 * Stand-in for the Google Play Billing Library 4.x PurchasesUpdatedListener (billing service).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
