/*
 * Toggle handler that saves the switch state under APP_SMART_TOUCH in the settings store of the
 * settings screen.
 */
package app.ui;

import android.widget.CompoundButton;

import app.ads.PrefsStore;
import app.ads.SettingsStore;

import com.lorriza.tasbihdigital.SettingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {

  public SettingCheckedListener(SettingActivity settingActivity) {
    this.activity =settingActivity;
  }

  @Override
  public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
    final SettingActivity activity = this.activity;
    int i3 = SettingActivity.DEFAULT_STATE;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    final SettingsStore settings = activity.getApp();
    // A null prefs store drops the change: the switch still shows the new state, but nothing is
    // persisted.
    final PrefsStore prefsRef = settings.prefs;
      /*write the new value only if reference is not null*/
    if(prefsRef==null){
      return;
    }
      // The value is written on every state change, whether the user or code flipped the switch.
      prefsRef.putBoolean(settings.APP_SMART_TOUCH, z);
  }

  public final SettingActivity activity;


}
