/*
 * Click listener for BillingActivity; both static flags on MainActivity are set to true before the
 * back press is dispatched, so they already hold when navigation leaves this screen.
 */
package app.ui;

import android.view.View;

import com.lorriza.tasbihdigital.BillingActivity;
import com.lorriza.tasbihdigital.MainActivity;

// Flags MainActivity as pending before handing off to the activity's dispatcher.
public final class RestartClickListener implements android.view.View.OnClickListener
{

	public final BillingActivity activity;

	@Override
	public final void onClick(View view)
	{
		MainActivity.recreatePending = true;
		MainActivity.reinitPending = true;
		this.activity.getOnBackPressedDispatcher().onBackPressed();
	}

	public RestartClickListener(BillingActivity activity)
	{
		this.activity = activity;
	}

}
