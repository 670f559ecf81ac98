/*
 * Logs when the location settings task completes. The task's success or failure and its
 * LocationSettingsResponse are not read, so completion is only recorded in the log.
 */
package app.ui;

import android.util.Log;

import com.lorriza.tasbihdigital.PrayTimeActivity;

/**
 * Handles completion of location retrieval.
 */
public final class LocationCompleteListener implements com.google.android.gms.tasks.OnCompleteListener<com.google.android.gms.location.LocationSettingsResponse> {
    public final PrayTimeActivity activity;
    public LocationCompleteListener(PrayTimeActivity activity) { this.activity = activity; }

    @Override
    public final void onComplete(com.google.android.gms.tasks.Task<com.google.android.gms.location.LocationSettingsResponse> task) {
        Log.d(activity.logTag, "Complete location listener");
    }
}
