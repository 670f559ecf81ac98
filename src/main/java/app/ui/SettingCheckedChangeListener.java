/*
 * Saves the fullscreen switch of the settings screen: each checked-state change writes the new
 * value under the store's APP_FULLSCREEN key.
 */
package app.ui;

import android.widget.CompoundButton;

import com.lorriza.tasbihdigital.SettingActivity;

import app.ads.PrefsStore;
import app.ads.SettingsStore;

import kotlin.jvm.internal.Intrinsics;

public final class SettingCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;

    public SettingCheckedChangeListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SettingActivity settingActivity = this.activity;
        Intrinsics.checkNotNullParameter(settingActivity, "this$0");
        SettingsStore settings = settingActivity.getApp();
        PrefsStore prefs = settings.prefs;
        // When the store has no prefs object, the change is dropped silently.
        if (prefs != null) {
            prefs.putBoolean(settings.APP_FULLSCREEN, z);
        }
    }
}
