/*
 * Kotlin zero-argument function object that does nothing and returns Unit; the one shared INSTANCE
 * serves as an empty callback.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class PrayerFetchNoopCallback extends Lambda<Unit> implements Function0<Unit> {
   public static final PrayerFetchNoopCallback INSTANCE = new PrayerFetchNoopCallback();

   public PrayerFetchNoopCallback() {
      super(0);
   }

   @Override
   public Unit invoke() {
      return Unit.INSTANCE;
   }
}
