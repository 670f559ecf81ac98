/*
 * Stand-in for the Google Play Billing Library 4.x PurchasesResponseListener (billing service).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
