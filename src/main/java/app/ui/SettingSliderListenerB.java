/*
 * Slider change handler that persists the slider's float value under APP_TARGET_LONGPRESS_VALUE
 * each time it changes.
 */
package app.ui;

import app.ads.PrefsStore;
import app.ads.SettingsStore;

import com.lorriza.tasbihdigital.SettingActivity;
import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.Slider;

import kotlin.jvm.internal.Intrinsics;

public final class SettingSliderListenerB implements Slider.OnChangeListener {

  public SettingSliderListenerB(SettingActivity settingActivity) {
    this.activity = settingActivity;
  }

    @Override
    public final void onValueChange(Slider obj, float f, boolean z) {
      final SettingActivity activity = this.activity;
      Slider slider = (Slider) obj;
      int i = SettingActivity.DEFAULT_STATE;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      Intrinsics.checkNotNullParameter(slider, "rangeSlider");
      final SettingsStore settings = activity.getApp();
      // Boxing the primitive f means newValue is never null, so the null check before the write
      // always passes.
      final Float newValue = f;
      final PrefsStore prefsRef = settings.prefs;
      /*write the new value only if reference is not null*/
      if (prefsRef == null) {
          return;
      }
      String str = settings.APP_TARGET_LONGPRESS_VALUE;
      Intrinsics.checkNotNull(newValue);
      prefsRef.putFloat(str, newValue);
  }

  public final SettingActivity activity;


}
