/*
 * Applies a changed prayer entry to the prayer-time screen. It matches the entry's title against
 * the six localized prayer names, either plain or with the localized tomorrow suffix, to pick a
 * slot from 0 (imsak) to 5 (isha) and a matching preference key. On a match, it saves the entry's
 * play flag under that key, replaces the slot in the activity's prayer list and schedules the azan
 * for it. Afterwards the whole list is serialized to JSON with Gson and stored through the
 * settings, whether or not a title matched.
 */
package app.ui;

import com.lorriza.tasbihdigital.PrayTimeActivity;
import com.lorriza.tasbihdigital.R;
import com.google.gson.GsonBuilder;

import app.prayer.ui.adapter.PrayerTime;
import app.ads.ObjectSerializer;
import app.ads.DateTimeDeserializer;
import app.ads.SettingsStore;
import org.joda.time.DateTime;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PrayTimeUpdateFunction extends Lambda implements Function1 {
  /**
   * This activity supplies the prayerTimes list, the settings and scheduleAzan. The list must have
   * at least six entries, or List.set throws IndexOutOfBoundsException.
   */
  public final PrayTimeActivity activity;

  public PrayTimeUpdateFunction(PrayTimeActivity activity) {
    super(1);
    this.activity = activity;
  }

  @Override public Object invoke(Object o) {
    PrayerTime it = (PrayerTime) o;
    Intrinsics.checkNotNullParameter(it, "it");
    // Each suffixed label is built as the name, a space, then the tomorrow text in parentheses.
    // For example, if the strings were Asr and Tomorrow, the label is Asr (Tomorrow), which maps
    // to slot 3 with the Asr key.
    String imsak =
        activity.getString(R.string.time_imsak) + " (" + activity.getString(R.string.tomorrow) + ")";
    String fajr =
        activity.getString(R.string.time_fajr) + " (" + activity.getString(R.string.tomorrow) + ")";
    String dhuhr =
        activity.getString(R.string.time_dhuhr) + " (" + activity.getString(R.string.tomorrow) + ")";
    String asr =
        activity.getString(R.string.time_asr) + " (" + activity.getString(R.string.tomorrow) + ")";
    String maghrib =
        activity.getString(R.string.time_maghrib) + " (" + activity.getString(R.string.tomorrow) + ")";
    String isha =
        activity.getString(R.string.time_isha) + " (" + activity.getString(R.string.tomorrow) + ")";
    // Plain names are tested before suffixed ones, and the first equal match wins. A title that
    // matches nothing updates no slot and schedules nothing, but it still reaches the save below.
    String title = it.title;
    if (Intrinsics.areEqual(title, activity.getString(R.string.time_imsak))) {
      String imsak_new = activity.getString(R.string.time_imsak);
      Intrinsics.checkNotNullExpressionValue(imsak_new, "getString(R.string.time_imsak)");
      Intrinsics.checkNotNullParameter(imsak_new, "<set-?>");
      it.title = imsak_new;
      // Missing settings throw before anything is written. Missing prefs only skip saving the
      // flag; the slot update and scheduling still happen.
      SettingsStore app = activity.settings;
      if (app == null) {
        Intrinsics.throwUninitializedPropertyAccessException("app");
        throw null;
      }

      boolean notify = it.play;
      if (app.prefs != null) {
        app.prefs.putBoolean(app.IMSAK_ISPLAY, notify);
      }
      // Index 0 is imsak, followed by fajr, dhuhr, asr, maghrib and isha at 1 to 5; the same order
      // is used in both halves of the chain.
      activity.prayerTimes.set(0, it);
      activity.scheduleAzan(it);
    } else if (Intrinsics.areEqual(title, activity.getString(R.string.time_fajr))) {
      SettingsStore app = activity.settings;
      if (app == null) {
        Intrinsics.throwUninitializedPropertyAccessException("app");
        throw null;
      }
      boolean notify = it.play;
      if (app.prefs != null) {
        app.prefs.putBoolean(app.FAJR_ISPLAY, notify);
      }
      activity.prayerTimes.set(1, it);
      activity.scheduleAzan(it);
    } else if (Intrinsics.areEqual(title, activity.getString(R.string.time_dhuhr))) {
      SettingsStore app = activity.settings;
      if (app == null) { Intrinsics.throwUninitializedPropertyAccessException("app"); throw null; }
      boolean notify = it.play;
      if (app.prefs != null) {
        app.prefs.putBoolean(app.DUHR_ISPLAY, notify);
      }
      activity.prayerTimes.set(2, it);
      activity.scheduleAzan(it);
    } else if (Intrinsics.areEqual(title, activity.getString(R.string.time_asr))) {
      SettingsStore app = activity.settings;
      if (app == null) {
        Intrinsics.throwUninitializedPropertyAccessException("app");
        throw null;
      }

      boolean notify = it.play;
      if (app.prefs != null) {
        app.prefs.putBoolean(app.ASR_ISPLAY, notify);
      }
      activity.prayerTimes.set(3, it);
      activity.scheduleAzan(it);
    } else if (Intrinsics.areEqual(title, activity.getString(R.string.time_maghrib))) {
      SettingsStore app = activity.settings;
      if (app == null) {
        Intrinsics.throwUninitializedPropertyAccessException("app");
        throw null;
      }

      boolean notify = it.play;
      if (app.prefs != null) {
        app.prefs.putBoolean(app.MAGHRIB_ISPLAY, notify);
      }
      activity.prayerTimes.set(4, it);
      activity.scheduleAzan(it);
    } else if (Intrinsics.areEqual(title, activity.getString(R.string.time_isha))) {
      SettingsStore app = activity.settings;
      if (app == null) {
        Intrinsics.throwUninitializedPropertyAccessException("app");
        throw null;
      }

      boolean notify = it.play;
      if (app.prefs != null) {
        app.prefs.putBoolean(app.ISHA_ISPLAY, notify);
      }
      activity.prayerTimes.set(5, it);
      activity.scheduleAzan(it);
    } else if (Intrinsics.areEqual(title, imsak)) {
      SettingsStore app = activity.settings;
      if (app == null) {
        Intrinsics.throwUninitializedPropertyAccessException("app");
        throw null;
      }

      boolean notify = it.play;
      if (app.prefs != null) {
        app.prefs.putBoolean(app.IMSAK_ISPLAY, notify);
      }
      activity.prayerTimes.set(0, it);
      activity.scheduleAzan(it);
    } else if (Intrinsics.areEqual(title, fajr)) {
      SettingsStore app = activity.settings;
      if (app == null) {
        Intrinsics.throwUninitializedPropertyAccessException("app");
        throw null;
      }

      boolean notify = it.play;
      // Both paths set slot 1; the null check only decides whether the flag is saved first.
      if (app.prefs == null) {
        activity.prayerTimes.set(1, it);
      } else {
        app.prefs.putBoolean(app.FAJR_ISPLAY, notify);
        activity.prayerTimes.set(1, it);
      }
      activity.scheduleAzan(it);
    } else if (Intrinsics.areEqual(title, dhuhr)) {
      SettingsStore app = activity.settings;
      if (app == null) {
        Intrinsics.throwUninitializedPropertyAccessException("app");
        throw null;
      }

      boolean notify = it.play;
      if (app.prefs == null) {
        activity.prayerTimes.set(2, it);
      } else {
        app.prefs.putBoolean(app.DUHR_ISPLAY, notify);
        activity.prayerTimes.set(2, it);
      }
      activity.scheduleAzan(it);
    } else if (Intrinsics.areEqual(title, asr)) {
      SettingsStore app = activity.settings;
      if (app == null) {
        Intrinsics.throwUninitializedPropertyAccessException("app");
        throw null;
      }

      boolean notify = it.play;
      if (app.prefs == null) {
        activity.prayerTimes.set(3, it);
      } else {
        app.prefs.putBoolean(app.ASR_ISPLAY, notify);
        activity.prayerTimes.set(3, it);
      }
      activity.scheduleAzan(it);
    } else if (Intrinsics.areEqual(title, maghrib)) {
      SettingsStore app = activity.settings;
      if (app == null) {
        Intrinsics.throwUninitializedPropertyAccessException("app");
        throw null;
      }

      boolean notify = it.play;
      if (app.prefs == null) {
        activity.prayerTimes.set(4, it);
      } else {
        app.prefs.putBoolean(app.MAGHRIB_ISPLAY, notify);
        activity.prayerTimes.set(4, it);
      }
      activity.scheduleAzan(it);
    } else if (Intrinsics.areEqual(title, isha)) {
      SettingsStore app = activity.settings;
      if (app == null) {
        Intrinsics.throwUninitializedPropertyAccessException("app");
        throw null;
      }

      boolean notify = it.play;
      if (app.prefs != null) {
        app.prefs.putBoolean(app.ISHA_ISPLAY, notify);
      }
      activity.prayerTimes.set(5, it);
      activity.scheduleAzan(it);
    }

    // persist the whole list as JSON
    GsonBuilder gsonBuilder = new GsonBuilder();
    // Both adapters are registered for DateTime, so the time fields inside each entry go through
    // them rather than through Gson's reflective handling.
    gsonBuilder.registerTypeAdapter(DateTime.class, new ObjectSerializer());
    gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeDeserializer());
    // The full list is serialized, not just the changed entry, so the stored JSON reflects every
    // slot as currently held in memory.
    String prayTime = gsonBuilder.create().toJson(activity.prayerTimes);
    SettingsStore app = activity.settings;
    if (app == null) {
      Intrinsics.throwUninitializedPropertyAccessException("app");
      throw null;
    }
    Intrinsics.checkNotNullExpressionValue(prayTime, "prayTime");
    // Saving requires initialised settings; if they are missing, an exception is thrown after the
    // slot and azan changes have already been made.
    app.setPrayTimeClass(prayTime);
    // Unit is returned because callers use this as a Kotlin one-argument function that has no
    // result.
    return Unit.INSTANCE;
  }
}
