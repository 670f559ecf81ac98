package app.ui;

import com.lorriza.tasbihdigital.PrayTimeActivity;

/**
 * Keeps the prayer callback it was built with; the callback is held in a final field and never
 * reassigned.
 */
public final class PrayTimeHolder implements d.a.c.q.b_2 {
    public final PrayTimeActivity.PrayerCallback activity;

    public PrayTimeHolder(PrayTimeActivity.PrayerCallback activity) {
        this.activity = activity;
    }
}
