package app.ui;

import android.util.Log;

import com.lorriza.tasbihdigital.PrayTimeActivity;

/**
 * Handles completion of location retrieval.
 */
public final class LocationCompleteListener implements d.c.b.a.m.d_2 {
    public final PrayTimeActivity activity;
    public LocationCompleteListener(PrayTimeActivity activity) { this.activity = activity; }

    @Override
    public final void a(d.c.b.a.m.h task) {
        // Only logs; the result and any failure are ignored.
        Log.d(activity.logTag, "Complete location listener");
    }
}
