/*
 * Handles the result of a purchases query for the billing screen. For each returned purchase in
 * the purchased state, it starts the Firebase sign-in with the activity's stored ID token, logs
 * the purchase, and saves the purchase's text form and purchase token into the app preferences.
 * The billing result itself is only null-checked, so the outcome depends on the list contents
 * alone.
 */
package app.ui;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.lorriza.tasbihdigital.BillingActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BillingPurchaseListener2 implements PurchasesResponseListener {
  public final BillingActivity activity;

  public BillingPurchaseListener2(BillingActivity activity) {
    this.activity = activity;
  }

  public final void onQueryPurchasesResponse(BillingResult billingResult, List mutableList) {
    final BillingActivity activity = this.activity;
    int i = BillingActivity.DEFAULT_CODE;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(billingResult, "billingResult");
    Intrinsics.checkNotNullParameter(mutableList, "mutableList");
    // The loop throws if the list is null, and an empty list does nothing. Purchases in any state
    // other than PURCHASED are skipped.
    for (Purchase purchase : (List<Purchase>) mutableList) {
      // state 4 is pending, anything else counts as purchased
      if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
        // Sign-in runs once per purchased entry, so two purchased items trigger it twice, and the
        // later entry's values overwrite the earlier ones in preferences.
        activity.firebaseAuthWithGoogle(activity.idToken);
        String TAG = activity.TAG;
        Intrinsics.checkNotNullExpressionValue(purchase, "purchase");
        Log.d(TAG, Intrinsics.stringPlus("Purchases: ", purchase));
        activity.getApp().prefs.putString(activity.getApp().BILLING_PURCHASED, purchase.toString());
        activity.getApp().prefs.putString(activity.getApp().BILLING_TOKEN, purchase.getPurchaseToken());
      }
    }
  }
}
