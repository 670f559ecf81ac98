/*
 * On click, hides the pressed button and shows the holder's alarm-on button. It then sets the
 * prayer time's play flag and passes the same object to the adapter's icon callback.
 */
package app.prayer.ui.adapter;

import android.view.View;

public final class NotifyOnClickListener implements View.OnClickListener {
    public final PrayerTimeAdapter.PrayerTimeViewHolder holder;
    public final PrayerTime prayerTime;
    public final PrayerTimeAdapter adapter;

    public NotifyOnClickListener(PrayerTimeAdapter.PrayerTimeViewHolder prayerTimeViewHolder, PrayerTime prayerTime, PrayerTimeAdapter prayerTimeAdapter) {
        this.holder = prayerTimeViewHolder;
        this.prayerTime = prayerTime;
        this.adapter = prayerTimeAdapter;
    }

    @Override
    public void onClick(View view) {
        this.holder.getAlarmOnButton().setVisibility(View.VISIBLE);
        view.setVisibility(View.INVISIBLE);
        // The flag is changed before the callback runs, so the callback sees play already true.
        PrayerTime prayerTime = this.prayerTime;
        prayerTime.play = true;
        this.adapter.getIconOnClick().invoke(prayerTime);
    }

}
