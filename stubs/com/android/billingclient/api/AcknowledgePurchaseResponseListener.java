/*
 * Stand-in for the Google Play Billing Library 4.x AcknowledgePurchaseResponseListener (billing service).
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
