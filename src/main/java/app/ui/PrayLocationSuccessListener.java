/*
 * Task success callback for the prayer time screen that writes a debug log line when a location
 * settings check succeeds.
 */
package app.ui;

import android.util.Log;

import com.lorriza.tasbihdigital.PrayTimeActivity;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.internal.Intrinsics;

public final class PrayLocationSuccessListener implements OnSuccessListener {
    public final PrayTimeActivity activity;

    public PrayLocationSuccessListener(PrayTimeActivity prayTimeActivity) {
        this.activity = prayTimeActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        PrayTimeActivity prayTimeActivity = this.activity;
        // The result is cast to LocationSettingsResponse but not read further; a result of another
        // type would throw ClassCastException here, before the log line.
        LocationSettingsResponse locationSettingsResponse = (LocationSettingsResponse) obj;
        Intrinsics.checkNotNullParameter(prayTimeActivity, "this$0");
        Log.d(prayTimeActivity.logTag, "Success location listener");
    }
}
