/*
 * When the dialog button is pressed, maps the two radio buttons to a night mode. It records in
 * preferences that the mode was changed and which mode was picked, refreshes the activity's theme
 * button text, then applies the mode across the app.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDelegate;

import app.ads.PrefsStore;
import app.ads.SettingsStore;

import com.lorriza.tasbihdigital.MainActivity;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class RadioDialogListener implements DialogInterface.OnClickListener {
   public final MaterialRadioButton firstRadio;
   public final MaterialRadioButton secondRadio;
   public final MainActivity activity;

   @Override
   public void onClick(DialogInterface dialog, int which) {
      int nightMode;
      // The first radio checked gives 2 (MODE_NIGHT_YES) and takes priority. The second gives 1
      // (MODE_NIGHT_NO), and neither gives -1 (MODE_NIGHT_FOLLOW_SYSTEM).
      if (this.firstRadio.isChecked()) {
         nightMode = 2;
      } else if (this.secondRadio.isChecked()) {
         nightMode = 1;
      } else {
         nightMode = -1;
      }

      SettingsStore settings = this.activity.getAppSettings();
      PrefsStore prefs = settings.prefs;
      if (prefs != null) {
         prefs.putBoolean(settings.APP_IS_CHANGE_MASK, true);
      }
      SettingsStore modeSettings = this.activity.getAppSettings();
      PrefsStore modePrefs = modeSettings.prefs;
      if (modePrefs != null) {
         modePrefs.putInt(modeSettings.APP_NIGHTMODEAT, nightMode);
      }
      this.activity.updateThemeButtonText();
      // Applied last, so the stored value and the button text are already updated when AppCompat
      // recreates running activities for the new mode.
      AppCompatDelegate.setDefaultNightMode(nightMode);
   }

   public RadioDialogListener(MaterialRadioButton firstRadio, MaterialRadioButton secondRadio, MainActivity activity) {
      this.firstRadio = firstRadio;
      this.secondRadio = secondRadio;
      this.activity = activity;
   }
}
