/*
 * Callback that runs when an acknowledgement request for a purchase returns. It logs the response
 * code and debug message, then puts BillingActivity into its success state. The loading title and
 * the success dialog texts are set to the purchased messages, and the dialog is shown. A
 * BillingPurchaseListener carrying the same purchase is attached to the dialog's confirm button.
 */
package app.ui;

import android.util.Log;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.lorriza.tasbihdigital.BillingActivity;
import com.lorriza.tasbihdigital.R;

public final class PurchaseAcknowledgeListener implements AcknowledgePurchaseResponseListener {
	public final BillingActivity activity;
	public final Purchase purchase;

	public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
		BillingActivity activity = this.activity;
		Purchase purchase = this.purchase;
		int responseCode = billingResult.getResponseCode();
		String debugMessage = billingResult.getDebugMessage();
		Log.d(activity.TAG, "response code: " + responseCode);
		Log.d(activity.TAG, "debugMessage : " + debugMessage);
		activity.showSuccess(true);
		TextView loadingTitle = activity.loadingTitle;
		loadingTitle.setText(activity.getString(R.string.purchased));
		activity.dialogSuccess.setTitleText(activity.getString(R.string.purchased));
		activity.dialogSuccess.setContentText(activity.getString(R.string.item_purchased_content));
		activity.dialogSuccess.setCancelable(true);
		activity.dialogSuccess.show();
		// The confirm listener is attached after show() and holds this same purchase.
		activity.dialogSuccess.setConfirmClickListener(new BillingPurchaseListener(activity, purchase));
	}

	public PurchaseAcknowledgeListener(BillingActivity activity, Purchase purchase) {
		this.activity = activity;
		this.purchase = purchase;
	}

}
