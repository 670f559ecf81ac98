/*
 * Confirm handler for an achievement dialog: it resets the static counter on MainActivity to zero,
 * redraws the counter text with the settings' format string, then animates the dialog closed.
 */
package app.ui;

import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorriza.tasbihdigital.MainActivity;

public final class AchieveDialogListener implements SweetAlertDialog.OnSweetClickListener
{

	public final MainActivity activity;
	public final SweetAlertDialog achieveDialog;

	@Override
	public final void onClick(SweetAlertDialog dialog)
	{
		MainActivity.counter = 0;
		TextView counterText = this.activity.getCounterText();
		String countFormat = this.activity.getAppSettings().getTasbihFormat();
		String countLabel = String.format(countFormat, MainActivity.counter);
		counterText.setText(countLabel);
		// Dismissal uses the dialog stored in the field, not the one passed to onClick.
		this.achieveDialog.dismissWithAnimation();
	}

	public AchieveDialogListener(MainActivity activity, SweetAlertDialog achieveDialog)
	{
		this.activity = activity;
		this.achieveDialog = achieveDialog;
	}

}
