/*
 * Receives purchase-flow results from the billing client and steers BillingActivity. A response
 * code of zero with a purchase list sends each purchase to acknowledgePurchase. Code 1 shows the
 * error state with a payment-aborted title. Code 7 queries purchases again and shows the
 * already-purchased success dialog. Any other code backs out of the screen.
 */
package app.ui;

import android.util.Log;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.lorriza.tasbihdigital.BillingActivity;
import com.lorriza.tasbihdigital.R;

import java.util.List;

public final class PurchaseUpdateListener implements PurchasesUpdatedListener
{

	public final BillingActivity activity;

	// Handles billing purchase updates.
	public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
	{
		BillingActivity activity = this.activity;
		try
		{
			int responseCode = billingResult.getResponseCode();
			// A zero code with a null list falls through to the final else and, not being 7, backs
			// out of the screen.
			if(responseCode == 0 && purchases != null)
			{
				for(Purchase purchase : purchases)
				{
					activity.acknowledgePurchase(purchase);
				}
			}
			else if(responseCode == 1)
			{
				// Handle an error caused by a user cancelling the purchase flow.
				activity.showError2();
				TextView loadingTitle = activity.loadingTitle;
				loadingTitle.setText(activity.getString(R.string.payment_aborted));
			}
			else
			{
				Log.d(activity.TAG, "Purchase Updated Billing Response:" + responseCode);
				Log.d(activity.TAG, "Purchase Updated Purchase: " + purchases);
				if(billingResult.getResponseCode() == 7)
				{
					// Error caused due to the user already owning the item.
					activity.queryPurchases();
					activity.showSuccess(true);
					TextView loadingTitle = activity.loadingTitle;
					loadingTitle.setText(activity.getString(R.string.purchased));
					activity.dialogSuccess.setTitleText(activity.getString(R.string.purchased));
					activity.dialogSuccess.setContentText(activity.getString(R.string.item_already_purchased_content));
					activity.dialogSuccess.setCancelable(true);
					activity.dialogSuccess.show();
					// Unlike the acknowledge path, confirming here uses the shared
					// BillingDismissListener instance rather than a listener tied to a specific
					// purchase.
					activity.dialogSuccess.setConfirmClickListener(BillingDismissListener.instance);
				}
				else
				{
					// Handle any other error codes.
					activity.getOnBackPressedDispatcher().onBackPressed();
				}
			}
		}
		catch(Exception exception)
		{
		}
	}

	public PurchaseUpdateListener(BillingActivity activity)
	{
		this.activity = activity;
	}

}
