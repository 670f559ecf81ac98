package app.ui;

import android.widget.TextView;

import com.lorriza.tasbihdigital.MainActivity;

/**
 * Callback for the achievement dialog's button; it resets the visible count to the cap.
 */
public final class AchieveDialogListener implements d.b.a.a.b_2.c_2
{

	public final MainActivity activity;
	public final d.b.a.a.b_2 achieveDialog;

	@Override
	public final void a(d.b.a.a.b_2 dialog)
	{
		// The counter is set to the cap before formatting so the label and the stored value agree.
		MainActivity.counter = this.activity.MAX_CAP;
		TextView counterText = this.activity.getCounterText();
		String countFormat = this.activity.getAppSettings().getCounterFormat();
		String countLabel = String.format(countFormat, MainActivity.counter);
		counterText.setText(countLabel);
		// The dialog is closed only after the label is updated.
		this.achieveDialog.c();
	}

	public AchieveDialogListener(MainActivity activity, d.b.a.a.b_2 achieveDialog)
	{
		this.activity = activity;
		this.achieveDialog = achieveDialog;
	}

}
