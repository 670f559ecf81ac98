/*
 * Restarts the prayer countdown on the activity. It reads the next prayer time from a shared
 * reference, requires the activity's settings to be initialised, and replaces any running
 * countdown timer with a new one counting toward that time. There is a single timer field, and the
 * old timer is cancelled before the new one is stored, so only one countdown ticks at a time.
 */
package app.ui;

import com.lorriza.tasbihdigital.PrayTimeActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.ads.SettingsStore;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import org.joda.time.DateTime;

public final class CountdownStartTask implements Runnable {
  public final PrayTimeActivity activity;
  public final Ref.ObjectRef next;

  public CountdownStartTask(PrayTimeActivity activity, Ref.ObjectRef next) {
    this.activity = activity;
    this.next = next;
  }

  @Override
  public final void run() {
    final PrayTimeActivity activity = this.activity;
    Ref.ObjectRef next = this.next;

    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(next, "$next");

    DateTime nextTime = (DateTime) next.element;
    Long prayTime;
    // A null next time leaves prayTime null, and checkNotNull then throws, so the reference must
    // be filled before this task runs.
    if (nextTime == null) {
      prayTime = null;
    } else {
      prayTime = nextTime.getMillis();
    }
    Intrinsics.checkNotNull(prayTime);
    long secondHand = prayTime;

    SettingsStore app1 = activity.settings;
    if (app1 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("app");
      throw null;
    }
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    DateTime dateTime = new DateTime();
    // Midnight of today is passed to the timer, together with the HH:mm:ss formatter and the
    // target time in epoch milliseconds.
    dateTime = dateTime.withTimeAtStartOfDay();
    if (activity.countdownTimer != null) {
      activity.countdownTimer.cancel();
    }
    activity.countdownTimer = null;
    activity.countdownTimer = new PrayCountdownTimer(dateTime, activity, dateFormat, secondHand).start();
  }
}
