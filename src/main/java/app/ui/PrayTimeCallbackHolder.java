package app.ui;

import app.common.ResultListener;

import com.lorriza.tasbihdigital.PrayTimeActivity;

/**
 * Holds the prayer callback so it can be passed where a ResultListener is expected.
 */
public final class PrayTimeCallbackHolder implements ResultListener {
    public final PrayTimeActivity.PrayerCallback listener;
    public PrayTimeCallbackHolder(PrayTimeActivity.PrayerCallback l) { listener = l; }
}
