/*
 * Counts down to a fixed end in one-second ticks and writes the remaining time into the prayer
 * screen's countdown view using the given date format.
 */
package app.ui;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.lorriza.tasbihdigital.PrayTimeActivity;

import java.text.SimpleDateFormat;

/**
 * Countdown timer that refreshes the next prayer time display.
 */
public final class PrayCountdownTimer extends CountDownTimer {
    public final org.joda.time.DateTime config;
    public final PrayTimeActivity activity;
    public final SimpleDateFormat format;
    public PrayCountdownTimer(org.joda.time.DateTime config, PrayTimeActivity activity, SimpleDateFormat format, long end) {
        super(end, 1000L);
        this.config = config;
        this.activity = activity;
        this.format = format;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Once the remaining milliseconds fall below the millisecond value of config, each tick
        // asks the activity to refresh prayer data instead of updating the text. onFinish only
        // logs.
        if (millisUntilFinished < config.getMillis()) {
            activity.updatePrayerData();
        } else {
            TextView countdown = activity.countdown;
            countdown.setText(format.format(millisUntilFinished));
        }
    }

    @Override
    public void onFinish() {
        Log.d(activity.logTag, "FINISHED");
    }
}
