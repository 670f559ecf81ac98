/*
 * Slider change handler that saves the slider value as a float under APP_VIBRATE_ONTARGET_VALUE.
 */
package app.ui;

import app.ads.PrefsStore;
import app.ads.SettingsStore;

import com.lorriza.tasbihdigital.SettingActivity;
import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.Slider;

import kotlin.jvm.internal.Intrinsics;

public final class SettingSliderListener implements Slider.OnChangeListener {

  public SettingSliderListener(SettingActivity settingActivity) {
    this.activity =settingActivity;
  }

    @Override
    public final void onValueChange(Slider obj, float f, boolean z) {
      final SettingActivity activity = this.activity;
      Slider slider = (Slider) obj;
      int i = SettingActivity.DEFAULT_STATE;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      // The boolean argument, which Material sliders set when the user made the change, is not
      // checked, so programmatic value changes are stored too.
      Intrinsics.checkNotNullParameter(slider, "rangeSlider");
      final SettingsStore settings = activity.getApp();
      final PrefsStore prefsRef = settings.prefs;
      /*write the new value only if reference is not null*/
      if (prefsRef == null) {
          return;
      }
      // For example, dragging to 2.5 stores 2.5 as given, with no rounding or clamping here.
      prefsRef.putFloat(settings.APP_VIBRATE_ONTARGET_VALUE, f);

    }

  public final SettingActivity activity;


}
