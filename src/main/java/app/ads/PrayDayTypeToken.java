/*
 * Gives Gson the SearchFilterState type for parsing the stored pray-date JSON.
 */
package app.ads;

import app.prayer.ui.adapter.SearchFilterState;

import com.google.gson.reflect.TypeToken;

public final class PrayDayTypeToken extends TypeToken<SearchFilterState> { }
