/*
 * Shared one-argument function that accepts a PrayerTime, does nothing and returns Unit; an
 * argument of any other type fails the cast, and null fails the check.
 */
package app.ui;

import app.prayer.ui.adapter.PrayerTime;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoOpItemFunction extends Lambda implements Function1 {
  public static final NoOpItemFunction INSTANCE = new NoOpItemFunction();

  public NoOpItemFunction() {
    super(1);
  }

  @Override public Object invoke(Object o) {
    Intrinsics.checkNotNullParameter((PrayerTime) o, "it");
    return Unit.INSTANCE;
  }
}
