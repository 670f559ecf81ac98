/*
 * Toggle handler that persists the checked state as a boolean under APP_VIBRATE_ONTOUCH through
 * the settings store returned by getApp.
 */
package app.ui;

import android.widget.CompoundButton;

import app.ads.PrefsStore;
import app.ads.SettingsStore;

import com.lorriza.tasbihdigital.SettingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingCheckedListenerB implements CompoundButton.OnCheckedChangeListener {

  public SettingCheckedListenerB(SettingActivity settingActivity) {
    this.activity = settingActivity;
  }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
      final SettingActivity activity = this.activity;
      int i3 = SettingActivity.DEFAULT_STATE;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      final SettingsStore settings = activity.getApp();
      final PrefsStore prefsRef = settings.prefs;
      /*write the new value only if reference is not null*/
      if(prefsRef==null){
        return;
      }
      // Nothing is stored when prefs is null, so the visible switch and the saved value can then
      // differ. Otherwise z is written as is.
      prefsRef.putBoolean(settings.APP_VIBRATE_ONTOUCH, z);
  }

  public final SettingActivity activity;


}
