/*
 * Subclassing keeps the generic List<PrayerTime> type, which erasure would otherwise drop, for
 * Gson parsing.
 */
package app.ads;

import app.prayer.ui.adapter.PrayerTime;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class PrayListTypeToken extends TypeToken<List<PrayerTime>> { }
