/*
 * Opens a dialog for choosing the night mode. It inflates the three-option layout, pre-checks the
 * option that matches the stored night mode, and wires the Apply button to a RadioDialogListener
 * that receives the on and off buttons plus the activity. The choice is applied only when Apply is
 * pressed; closing the dialog any other way changes nothing.
 */
package app.ui;

import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO;
import static androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.lorriza.tasbihdigital.MainActivity;
import com.lorriza.tasbihdigital.R;
import com.google.android.material.radiobutton.MaterialRadioButton;

import kotlin.jvm.internal.Intrinsics;

public final class DarkModeDialogListener implements View.OnClickListener {
  public final MainActivity activity;

  public DarkModeDialogListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public final void onClick(View v) {
    final MainActivity activity = this.activity;
    boolean z = MainActivity.recreatePending;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    View config_dialog_layout =
        LayoutInflater.from(activity).inflate(R.layout.layout_darkmode_config, null);
    // The layout must contain all three ids; a missing one yields null here and a
    // NullPointerException at the setChecked calls below.
    final MaterialRadioButton nightModeOn = config_dialog_layout.findViewById(R.id.night_mode_on);
    final MaterialRadioButton nightModeOff = config_dialog_layout.findViewById(R.id.night_mode_off);
    RadioButton nightModeSystem =
        config_dialog_layout.findViewById(R.id.night_mode_follow_system);

    // Each option is compared against one AppCompatDelegate constant, so a stored value that
    // matches none of the three leaves all options unchecked.
    nightModeOn.setChecked(activity.getAppSettings().getNightModeAt() == MODE_NIGHT_YES);
    nightModeOff.setChecked(activity.getAppSettings().getNightModeAt() == MODE_NIGHT_NO);
    nightModeSystem.setChecked(activity.getAppSettings().getNightModeAt() == MODE_NIGHT_FOLLOW_SYSTEM);

    builder.setView(config_dialog_layout);
    builder.setPositiveButton(activity.getString(R.string.apply), new RadioDialogListener(nightModeOn, nightModeOff, activity));
    builder.create();
    builder.show();
  }
}
