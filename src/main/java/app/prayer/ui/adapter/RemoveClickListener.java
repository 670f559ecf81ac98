package app.prayer.ui.adapter;

import android.view.View;

/**
 * Forwards a remove click for one prayer time row to the adapter's callback.
 */
public final class RemoveClickListener implements View.OnClickListener {
    public final PrayerTimeAdapter adapter;
    public final PrayerTime prayerTime;

    public RemoveClickListener(PrayerTimeAdapter prayerTimeAdapter, PrayerTime prayerTime) {
        this.adapter = prayerTimeAdapter;
        this.prayerTime = prayerTime;
    }

    @Override
    public void onClick(View view) {
        this.adapter.getAdapterOnClick().invoke(this.prayerTime);
    }
}
