package app.prayer.ui.adapter;

import e.l.b.Intrinsics;

/**
 * Both setters check for null and then discard the value; nothing is stored.
 */
public final class SearchFilterState {
    public final void setFilter(String value) {
        Intrinsics.d(value, "<set-?>");
    }

    public final void setQuery(String value) {
        Intrinsics.d(value, "<set-?>");
    }
}
