/*
 * Toggle handler that writes the switch state to APP_IS_USE_VOLUME in the settings prefs.
 */
package app.ui;

import android.widget.CompoundButton;

import app.ads.PrefsStore;
import app.ads.SettingsStore;

import com.lorriza.tasbihdigital.SettingActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingCheckedListenerC implements CompoundButton.OnCheckedChangeListener {

  public SettingCheckedListenerC(SettingActivity settingActivity) {
    this.activity = settingActivity;
  }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
      final SettingActivity activity = this.activity;
      int i3 = SettingActivity.DEFAULT_STATE;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      // getApp() is dereferenced directly, so it must return a non-null store. Only a null prefs
      // field is handled, by skipping the write.
      final SettingsStore settings = activity.getApp();
      final PrefsStore prefsRef = settings.prefs;
      /*write the new value only if reference is not null*/
      if(prefsRef == null){
          return;
      }
      String str3 = settings.APP_IS_USE_VOLUME;
      prefsRef.putBoolean(str3, z);
  }

  public final SettingActivity activity;


}
