/*
 * Writes the slider's value into the app's preference store under APP_VIBRATE_ONTOUCH_VALUE each
 * time the value changes.
 */
package app.ui;

import com.lorriza.tasbihdigital.SettingActivity;
import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.Slider;

import app.ads.PrefsStore;
import app.ads.SettingsStore;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stores the vibrate-on-touch strength slider value.
 */
public final class SettingSliderListener2 implements Slider.OnChangeListener {
    public final SettingActivity activity;

    public SettingSliderListener2(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    /**
     * The fromUser flag z is ignored, so changes made in code are stored too; while the user
     * drags, each step is written and the last value stays.
     */
    @Override
    public final void onValueChange(Slider obj, float f, boolean z) {
        SettingActivity settingActivity = this.activity;
        Slider slider = (Slider) obj;
        Intrinsics.checkNotNullParameter(settingActivity, "this$0");
        Intrinsics.checkNotNullParameter(slider, "rangeSlider");
        SettingsStore settings = settingActivity.getApp();
        PrefsStore prefs = settings.prefs;
        // With no prefs object the value is not saved and no error is raised.
        if (prefs != null) {
            prefs.putFloat(settings.APP_VIBRATE_ONTOUCH_VALUE, f);
        }
    }
}
