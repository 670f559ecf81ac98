package app.ui;

import com.lorriza.tasbihdigital.PrayTimeActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.ads.SettingsStore;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import lib.date.time.PrayDateTime;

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

    PrayDateTime nextTime = (PrayDateTime) next.element;
    Long prayTime;
    if (nextTime == null) {
      prayTime = null;
    } else {
      prayTime = nextTime.o;
    }
    Intrinsics.checkNotNull(prayTime);
    long secondHand = prayTime;

    int i = PrayTimeActivity.ZERO;
    SettingsStore app1 = activity.settings;
    if (app1 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("app");
      throw null;
    }
    SimpleDateFormat dateFormat = new SimpleDateFormat(app1.getTimeFormat(), Locale.getDefault());
    PrayDateTime dateTime = new PrayDateTime();
    dateTime = dateTime.n(dateTime.p.q().x(dateTime.o, 0));
    dateTime = dateTime.n(dateTime.p.x().x(dateTime.o, 0));
    dateTime = dateTime.n(dateTime.p.C().x(dateTime.o, 0));
    if (activity.countdownTimer != null) {
      activity.countdownTimer.cancel();
    }
    activity.countdownTimer = null;
    activity.countdownTimer = new PrayCountdownTimer(dateTime, activity, dateFormat, secondHand).start();
  }
}
