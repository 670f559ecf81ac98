/*
 * On click, hides the pressed button and shows the holder's alarm-off button in its place. It then
 * clears the prayer time's play flag and hands the changed object to the adapter's icon callback.
 */
package app.prayer.ui.adapter;

import android.view.View;

public final class NotifyOffClickListener implements View.OnClickListener {
    public final PrayerTimeAdapter.PrayerTimeViewHolder holder;
    public final PrayerTime prayerTime;
    public final PrayerTimeAdapter adapter;

    public NotifyOffClickListener(PrayerTimeAdapter.PrayerTimeViewHolder prayerTimeViewHolder, PrayerTime prayerTime, PrayerTimeAdapter prayerTimeAdapter) {
        this.holder = prayerTimeViewHolder;
        this.prayerTime = prayerTime;
        this.adapter = prayerTimeAdapter;
    }

    @Override
    public void onClick(View view) {
        this.holder.getAlarmOffButton().setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden button's space, so the row layout does not
        // shift.
        view.setVisibility(View.INVISIBLE);
        PrayerTime prayerTime = this.prayerTime;
        prayerTime.play = false;
        this.adapter.getIconOnClick().invoke(prayerTime);
    }

}
