package app.prayer.ui.adapter;

import android.view.View;

/**
 * Forwards a click on one prayer time row to the adapter's callback.
 */
public final class PrayerRowClickListener implements View.OnClickListener {
    public final PrayerTimeAdapter adapter;
    public final PrayerTime prayerTime;

    public PrayerRowClickListener(PrayerTimeAdapter prayerTimeAdapter, PrayerTime prayerTime) {
        this.adapter = prayerTimeAdapter;
        this.prayerTime = prayerTime;
    }

    /**
     * Reports the item fixed at construction, so a row bound to another item needs a new listener.
     */
    @Override
    public void onClick(View view) {
        this.adapter.getAdapterOnClick().invoke(this.prayerTime);
    }
}
