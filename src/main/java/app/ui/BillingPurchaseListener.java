/*
 * When the user confirms the purchase dialog, stores the purchase's string form and its token in
 * app preferences, switches the activity to its success state and closes the dialog. Each
 * preference write is skipped when the settings' prefs store is null.
 */
package app.ui;

import com.android.billingclient.api.Purchase;
import com.lorriza.tasbihdigital.BillingActivity;

import app.ads.PrefsStore;
import app.ads.SettingsStore;
import cn.pedant.SweetAlert.SweetAlertDialog;

public final class BillingPurchaseListener implements SweetAlertDialog.OnSweetClickListener {

    public final BillingActivity activity;
    public final Purchase purchase;

    @Override
    public final void onClick(SweetAlertDialog dialog) {
        BillingActivity activity = this.activity;
        Purchase purchase = this.purchase;
        SettingsStore settings = activity.getApp();
        String purchaseText = purchase.toString();
        PrefsStore prefs = settings.prefs;
        if (prefs != null) {
            // The whole Purchase.toString() text is kept under BILLING_PURCHASED, not just the
            // token.
            prefs.putString(settings.BILLING_PURCHASED, purchaseText);
        }
        SettingsStore tokenSettings = activity.getApp();
        String purchaseToken = purchase.getPurchaseToken();
        PrefsStore tokenPrefs = tokenSettings.prefs;
        if (tokenPrefs != null) {
            tokenPrefs.putString(tokenSettings.BILLING_TOKEN, purchaseToken);
        }
        // showSuccess(true) runs whether or not the writes above happened, since a null prefs
        // store only skips the writes.
        activity.showSuccess(true);
        dialog.dismiss();
    }

    public BillingPurchaseListener(BillingActivity activity, Purchase purchase) {
        this.activity = activity;
        this.purchase = purchase;
    }
}
