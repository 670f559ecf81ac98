/*
 * Click listener whose only action is to call requestLocationUpdates on the held PrayTimeActivity.
 */
package app.ui;

import android.view.View;

import com.lorriza.tasbihdigital.PrayTimeActivity;

public final class RefreshClickListener implements android.view.View.OnClickListener {

    public final PrayTimeActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.requestLocationUpdates();
    }

    public RefreshClickListener(PrayTimeActivity activity) {
        this.activity = activity;
    }
}
