/*
 * Checkbox listener on the compass screen that writes each new checked state to the
 * COMPASS_SHOW_MAP preference in the activity's SettingsStore as soon as the box toggles.
 */
package app.ui;

import android.widget.CompoundButton;

import app.ads.PrefsStore;
import app.ads.SettingsStore;

import com.lorriza.tasbihdigital.CompassActivity;
import com.google.android.gms.maps.model.LatLng;

/** Stores whether the compass screen shows the map. */
public final class ShowMapCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final CompassActivity activity;

    public ShowMapCheckListener(CompassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btnView, boolean isOn) {
        CompassActivity this$0 = this.activity;
        LatLng latLng = CompassActivity.DEFAULT_LOCATION;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");
        SettingsStore ss = this$0.app;
        // app must be set before the box is toggled; otherwise an uninitialized-property exception
        // named "app" is thrown.
        if (ss == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("app");
            throw null;
        }
        PrefsStore ps = ss.prefs;
        // When prefs is null the toggle is not stored, and no error is raised.
        if (ps != null) ps.putBoolean(ss.COMPASS_SHOW_MAP, isOn);
    }
}
