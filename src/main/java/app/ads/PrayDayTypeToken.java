package app.ads;

import app.prayer.ui.adapter.SearchFilterState;

import d.c.e.f0.TypeToken;

/**
 * Carries the full generic type so Gson can parse SearchFilterState.
 */
public final class PrayDayTypeToken extends TypeToken<SearchFilterState> { }
