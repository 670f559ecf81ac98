/*
 * Forwards a click on the billing screen to the activity's back-press dispatcher, so the click is
 * handled exactly like a system back press.
 */
package app.ui;

import android.view.View;

import com.lorriza.tasbihdigital.BillingActivity;

/**
 * Handles back-press from the billing UI.
 */
public final class BackPressListener implements View.OnClickListener {
    public final BillingActivity activity;
    public BackPressListener(BillingActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(View view) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
